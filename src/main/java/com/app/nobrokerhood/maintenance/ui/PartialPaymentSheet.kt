/*
 * Bottom sheet where the user pays either the full due amount given at construction or a typed
 * amount, and the choice goes to a listener set through setListener. initViews wires the two radio
 * buttons, their surrounding rows and the text field so that choosing one side unchecks the other
 * and shows or hides the field; the pay button validates, calls the listener and dismisses. A
 * typed amount must be at least 1 and no more than a limit read from SecureStorage, and
 * DecimalInputFilter takes its integer digit count from that limit. With global advance enabled
 * and more than one bill, the typed-amount option is hidden.
 */
package com.app.nobrokerhood.maintenance.ui

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.regex.Pattern
import n4.AmountFormatter
import storage.SecureStorage
import utils.AnalyticsTracker
import Z2.RadioGroupManager

class PartialPaymentSheet() : BottomSheetDialogFragment() {

    /** The due amount is kept in the arguments, so a sheet the system recreates (rotation, restore) has it. */
    constructor(context: Context, dueAmount: Float) : this() {
        arguments = Bundle().apply { putFloat("dueAmount", dueAmount) }
    }

    /**
     * Read from the arguments on each access; requireArguments throws IllegalStateException when
     * the sheet has no arguments.
     */
    private val dueAmount: Float get() = requireArguments().getFloat("dueAmount")

    /**
     * While null, the pay button does nothing, not even validate.
     */
    private var listener: OnAmountSelectedListener? = null
    /**
     * Set by validateAmount and parsed back to Float by the pay button.
     */
    private var amountToPay: String = "0.00"
    /**
     * The typed amount when the other-amount option is chosen, null for the full amount.
     */
    private var amountToAdvance: String? = null
    /**
     * Replaced in initViews by the stored limit; validateAmount reads the limit again into its own
     * local of the same name.
     */
    private var paymentLimit = 6

    interface OnAmountSelectedListener {
        fun onAmountSelected(amountToPay: Float, amountToAdvance: String?)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.payment_partial_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Toasts and returns false for a typed amount that is blank, not a number, below 1 or above
     * the limit; the full amount is always accepted. Examples with the default limit 999999: "0.5"
     * is too low, "1" and "999999" pass, "1000000" is too high.
     */
    private fun validateAmount(view: View): Boolean {
        val otherRadioBtn: RadioButton = view.findViewById(R.id.select_other_amount_radio_button)
        val otherAmountText: EditText = view.findViewById(R.id.other_amount_edit_text)
        val fullAmountRadioBtn: RadioButton = view.findViewById(R.id.select_full_amount_radio_button)
        var isAmountValid = true

        // Check min-max limit validation
        val paymentLimit = SecureStorage.getInstance().getInt(activity,"partial_payment_limit",999999)

        if (otherRadioBtn.isChecked ) {
            amountToPay = otherAmountText.text.toString();

            // check if amount is blank or not a number (a lone dot)
            if (amountToPay.isBlank() || amountToPay.toFloatOrNull() == null) {
                AnalyticsTracker.getInstance().showToast(resources.getString(R.string.invalid_amount_error),activity)
                isAmountValid = false
            }
            else if (amountToPay.toFloat() < 1.0f) {
                AnalyticsTracker.getInstance().showToast(resources.getString(R.string.low_amount_entered_error),activity)
                isAmountValid = false
            }
            else if (amountToPay.toFloat() > paymentLimit) {
                AnalyticsTracker.getInstance().showToast("Please enter amount less than $paymentLimit",activity)
                isAmountValid = false
            }

            // The typed text also becomes the advance amount passed to the listener.
            amountToAdvance = amountToPay;
        }
        else if (fullAmountRadioBtn.isChecked) {
            // The full amount comes from the constructor value (in the arguments), not from any typed text.
            amountToPay = dueAmount.toString()
            amountToAdvance = null
        }

        return isAmountValid
    }
    private fun initViews(view: View) {
        // Runs before the wiring, so the option is hidden from the first frame.
        hideAdvanceViewsIfMultipleBills(view)
        val radioGroupManager = RadioGroupManager()
        val fullAmountRadioBtn: RadioButton = view.findViewById(R.id.select_full_amount_radio_button)
        val otherRadioBtn: RadioButton = view.findViewById(R.id.select_other_amount_radio_button)
        val otherAmountText: EditText = view.findViewById(R.id.other_amount_edit_text)
        val fullAmountLayout: ConstraintLayout = view.findViewById(R.id.full_amount_constraint_layout)
        val otherAmountLayout: ConstraintLayout = view.findViewById(R.id.cl_amount_other)
        val payButton : Button = view.findViewById(R.id.partial_payment_pay_button)
        val amountTextView : TextView = view.findViewById(R.id.tv_total_amount)
        val closeImageView : ImageView = view.findViewById(R.id.close_button_payment_sheet)

        // The listeners below also keep the two buttons exclusive through setOtherAmountSelected.
        radioGroupManager.add(fullAmountRadioBtn, otherRadioBtn)
        // Set before any listener is attached, so this default selection does not call
        // setOtherAmountSelected.
        fullAmountRadioBtn.isChecked = true
        AnalyticsTracker.setKeyboardVisible(otherAmountText,context,false)

        // setOtherAmountSelected sets isChecked on both buttons; a button notifies only when its
        // state changes, so the nested calls end after one round.
        otherRadioBtn.setOnCheckedChangeListener { _, isChecked ->
            setOtherAmountSelected(isChecked,view)
        }
        fullAmountRadioBtn.setOnCheckedChangeListener { _, isChecked ->
            setOtherAmountSelected(!isChecked,view)
        }

        // Taps on the surrounding rows select the same option as their radio buttons.
        fullAmountLayout.setOnClickListener {
            setOtherAmountSelected(false,view)
        }

        otherAmountLayout.setOnClickListener {
            setOtherAmountSelected(true,view)
        }
        payButton.setOnClickListener {
            listener?.let {
                if (validateAmount(view)) {
                    // Validation has passed, so amountToPay holds a number and toFloat does not
                    // throw.
                    it.onAmountSelected(amountToPay.toFloat(), amountToAdvance)
                    dismiss()
                }
            }
        }

        amountTextView.text = resources.getString(R.string.pay_text,""+ AmountFormatter.format(dueAmount,true))

        closeImageView.setOnClickListener {
            dismiss()
        }
        // The digit count of the limit sets the integer digits allowed: 999999 gives
        // DecimalInputFilter(6, 2).
        paymentLimit = SecureStorage.getInstance().getInt(activity,"partial_payment_limit",999999)
        otherAmountText.filters = arrayOf(DecimalInputFilter(paymentLimit.toString().length, 2))
    }
    private fun hideAdvanceViewsIfMultipleBills(view: View) {
        val isGlobalAdvanceEnabled = SecureStorage.getInstance().getBoolean(context, "is_global_advance_enabled", false)
        // Both values come from SecureStorage, the bill count with a default of 0, so by default
        // the option stays visible.
        val numberOfBills = SecureStorage.getInstance().getInt(DoorAppController.getInstance(), "number_of_bills", 0)
        if (isGlobalAdvanceEnabled && numberOfBills > 1) {
            val lineSeparatorView: View = view.findViewById(R.id.view_divider)
            val otherAmountLayout: ConstraintLayout = view.findViewById(R.id.cl_amount_other)
            lineSeparatorView.visibility = View.GONE
            otherAmountLayout.visibility = View.GONE
        }
    }

    /**
     * true shows the field and checks the other-amount button; false sends a done editor action to
     * the field, hides it and checks the full-amount button.
     */
    fun setOtherAmountSelected(selected: Boolean,view: View) {
        val otherAmountEditText: EditText = view.findViewById(R.id.other_amount_edit_text)
        val fullAmountRadioBtn: RadioButton = view.findViewById(R.id.select_full_amount_radio_button)
        val otherRadioBtn: RadioButton = view.findViewById(R.id.select_other_amount_radio_button)
        if (selected) {
            otherAmountEditText.visibility = View.VISIBLE
            fullAmountRadioBtn.isChecked = false
            otherRadioBtn.isChecked = true
        } else {
            otherAmountEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
            otherAmountEditText.visibility = View.GONE
            fullAmountRadioBtn.isChecked = true
            otherRadioBtn.isChecked = false
        }
    }
    /**
     * Must be set before the pay button is tapped, or the tap is ignored.
     */
    fun setListener(listener: OnAmountSelectedListener) {
        this.listener = listener
    }

    // Limits input to the given number of integer and decimal digits
    class DecimalInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

        /**
         * With (6, 2) the pattern allows up to 5 integer digits and 1 decimal digit, tested
         * against the text before the edit, so one more character is let in: "12345" accepts a
         * sixth digit, "123456" takes no more, "12.3" accepts "4", "12.34" takes nothing more.
         */
        private val mPattern: Pattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?")

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = mPattern.matcher(dest)
            val result = dest.toString() + source.toString()
            return when {
                // A dot typed into an empty field is dropped, so the text never starts as a bare
                // dot.
                result == "." -> ""
                matcher.matches() -> null
                else -> ""
            }
        }
    }
}
