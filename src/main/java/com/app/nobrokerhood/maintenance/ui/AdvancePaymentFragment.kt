/*
 * Runs an advance maintenance payment form: the user chooses a bill type, or one is chosen
 * silently when global advance is on, types an amount, and presses pay. Each choice is passed to a
 * BillPaymentContract presenter, and the form renders what that presenter calls back with.
 * onCreate builds the presenter from society and apartment ids in the activity intent.
 * onViewCreated wires the amount filter, the spinner and the buttons, then asks for bill types,
 * which showBillTypes loads into the shared billTypes list behind the spinner. When gateways
 * arrive, a single mode starts payment at once; with more modes a dialog lets the user pick one.
 */
package com.app.nobrokerhood.maintenance.ui

import app.payment.BillPaymentPresenter
import app.ui.binding.FragMaintenanceAdvancePaymentBinding
import app.ui.binding.RowBillTypeBinding
import contract.BillPaymentContract
import contract.BillPaymentView
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.PaymentGatewayListResponse.PaymentMode
import java.util.regex.Matcher
import java.util.regex.Pattern
import n4.AmountFormatter
import n4.CommonUtils
import o4.BaseSpinnerAdapter
import storage.SecureStorage
import utils.AnalyticsTracker
import utils.AppLog

class AdvancePaymentFragment : BasePaymentFormFragment(), BillPaymentView {
    private var message: String? = null
    private lateinit var advancePayPresenter: BillPaymentContract
    private lateinit var progressDialog: LoadingDialog
    private lateinit var binding: FragMaintenanceAdvancePaymentBinding
    private var societyId: String? = null
    private var apartmentId: String? = null
    private lateinit var billTypeAdapter: BaseSpinnerAdapter<RowBillTypeBinding, BillType>
    /**
     * True while the spinner is being set up. While it is true, rows bind with vertical padding
     * only; after the first real selection or the delayed reset, they bind with padding on all
     * four sides.
     */
    private var isInitialSelection = true
    /**
     * Backs the spinner adapter. Once filled by showBillTypes or setupBillTypeSpinner, index 0
     * holds the "Select Bill Type" placeholder, so real entries start at index 1.
     */
    private val billTypes = ArrayList<BillType>()
    private val paymentModes = ArrayList<PaymentMode>()
    private val eventTracker = AnalyticsTracker.getInstance()

    /**
     * A disabled pay button is drawn at half opacity and an enabled one fully opaque.
     */
    override fun setPayEnabled(enabled: Boolean) {
        binding.payButton.isEnabled = enabled
        binding.payButton.alpha = if (enabled) 1.0f else 0.5f
    }

    override fun showMessage(message: String?) {
        this.message = message
        AnalyticsTracker.getInstance().showToast(message, activity)
    }

    override fun showPaymentGateways(paymentModeList: List<PaymentMode>) {
        // The list is cleared before it is refilled, so a repeated call shows only the latest
        // gateways.
        paymentModes.clear()
        paymentModes.addAll(paymentModeList)
        showPaymentModes()
    }

    override fun showBillTypes(billTypeList: List<BillType>) {
        billTypes.clear()
        // The placeholder goes first so that spinner position 0 means nothing is chosen;
        // onItemSelected maps that position to setBillType(null).
        billTypes.add(BillType("", "", "", "", "", "", "Select Bill Type", ""))
        billTypes.addAll(billTypeList)
        if(isGlobalAdvanceEnabled()){
            binding.billTypeLayout.visibility=View.GONE
            // Index 1 is the first entry after the placeholder. With global advance on, that entry
            // is used and the spinner stays hidden; with no bill types none is set, so pay stays
            // disabled.
            advancePayPresenter.setBillType(billTypes.getOrNull(1))
        }else
            setupBillTypeSpinner()
    }

    override val fragmentName: String
        get() = "MaintenanceAdvancePaymentFrag"

    /**
     * Binds each spinner row to its entry's display_name, with padding that depends on
     * isInitialSelection.
     */
    inner class BillTypeSpinnerAdapter(context: Context, list: ArrayList<BillType>) :
        BaseSpinnerAdapter<RowBillTypeBinding, BillType>(context, list, R.layout.row_bill_type) {
        override fun bindView(
            binding: RowBillTypeBinding,
            position: Int,
            list: List<BillType>
        ) {
            // onItemSelected casts the selected view's tag back to RowBillTypeBinding, so every
            // bound row must carry its binding here.
            binding.root.tag = binding
            binding.billTypeName.text = list[position].display_name
            if (isInitialSelection)
                binding.billTypeName.setPadding(
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.dim_10),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.dim_10)
                )
            else
                binding.billTypeName.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dim_10),
                    context.resources.getDimensionPixelSize(R.dimen.dim_10),
                    context.resources.getDimensionPixelSize(R.dimen.dim_10),
                    context.resources.getDimensionPixelSize(R.dimen.dim_10)
                )
        }
    }

    private fun showPaymentModes() {
        // With exactly one gateway there is nothing to choose, so payment starts with that mode's
        // name and initiateApi and no dialog is shown.
        if (paymentModes.size == 1) {
            advancePayPresenter.startPayment(paymentModes[0].name, paymentModes[0].initiateApi)
            return
        }
        // Clears each mode's selected flag before the list is handed to the dialog.
        paymentModes.forEach { mode -> mode.setSelected(false) }
        val dialog = PrepaidBillItem(
            requireContext(),
            advancePayPresenter.getAmount().toFloat(),
            paymentModes
        )
        dialog.setOnPaymentModeSelectedListener { paymentMode: PaymentMode ->
            advancePayPresenter.startPayment(paymentMode.name, paymentMode.initiateApi)
        }
        // The PayCancelButton event is logged on every dismissal of the dialog.
        dialog.setOnDismissListener { eventTracker.trackEvent("PayCancelButton") }
        dialog.show()
    }

    override fun dismissAdvance() {

    }

    /**
     * Reads the flag from SecureStorage and falls back to false when it is absent.
     */
    private fun isGlobalAdvanceEnabled(): Boolean {
        return SecureStorage.getInstance().getBoolean(
            context,
            "is_global_advance_enabled",
            false
        )
    }

    /**
     * Selecting position 0 goes through onItemSelected, which clears the chosen bill type. The
     * amount is cleared while the watcher is detached, so this call does not reset the presenter's
     * amount to 0.
     */
    override fun resetForm() {
        binding.billTypeSpinner.setSelection(0)
        resetAmountField()
    }

    override fun showProgress() {
        progressDialog.setMessage("Please wait...")
        progressDialog.show()
    }

    /**
     * A null message falls back to the default "Please wait..." text.
     */
    override fun showProgressMessage(msg: String?) {
        if (msg == null) {
            showProgress()
            return
        }
        progressDialog.setMessage(msg)
        progressDialog.show()
    }

    override fun hideProgress() {
        progressDialog.dismiss()
    }

    /**
     * The loader and the content are shown one at a time: each of these two methods hides what the
     * other shows.
     */
    override fun showLoader() {
        binding.loaderView.visibility = View.VISIBLE
        binding.contentLayout.visibility = View.GONE
    }

    override fun hideLoader() {
        binding.loaderView.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireActivity().window.decorView.clearFocus()
        // initPresenter runs before BillPaymentPresenter is built, because that constructor takes
        // the base class's presenter. Either id is null when its extra is missing from the intent.
        initPresenter()
        progressDialog =
            LoadingDialog(activity, "Please wait...")
        advancePayPresenter = BillPaymentPresenter(
            presenter, this
        )
        societyId = requireActivity().intent.getStringExtra("societyId")
        apartmentId = requireActivity().intent.getStringExtra("apartmentId")
        advancePayPresenter.setSocietyAndApartment(societyId, apartmentId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.frag_maintenance_advance_payment,
            container,
            false
        )
        return binding.root
    }

    /**
     * Undoes what onViewCreated set up: it closes the dialog, detaches the view and unregisters,
     * so the presenter no longer calls into a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (progressDialog.isShowing) progressDialog.dismiss()
        if (::advancePayPresenter.isInitialized) advancePayPresenter.detachView()
        presenter.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The filter bounds how many integer digits can be typed, not the value itself. For
        // example, a limit of 50000 gives 5 digits, so 99999 can still be typed.
        val amountLimit = SecureStorage.getInstance().getInt(
            activity,
            "partial_payment_limit",
            999999
        )
        binding.amountInput.filters =
            arrayOf(AmountInputFilter(amountLimit.toString().length, 2))
        // Attached again on each view creation, because onDestroyView detaches it.
        if (::advancePayPresenter.isInitialized) advancePayPresenter.attachView(this)
        presenter.register(
            this
        )
        if (isGlobalAdvanceEnabled() == false)
            setupBillTypeSpinner()
        else
            binding.billTypeLayout.visibility=View.GONE

        setupAmountField()
        // A size below 2 means the list holds only the placeholder or nothing at all. When a
        // recreated view finds bill types already loaded, they are not fetched again.
        if(billTypes.size<2)
            advancePayPresenter.fetchBillTypes()
        binding.payButton.setOnClickListener {
            advancePayPresenter.onPayClicked()
        }
        // The loader is hidden first so the content is visible again while the bill types are
        // fetched once more.
        binding.retryButton.setOnClickListener {
            hideLoader()
            advancePayPresenter.fetchBillTypes()
        }

    }

    private fun setupAmountField() {
        resetAmountField()
        binding.amountInput.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    // Gaining focus on an empty field inserts the currency symbol and a space. The
                    // watcher then sees a bare prefix, and the amount becomes 0.
                    if (binding.amountInput.text.toString().length == 0) binding.amountInput.setText(
                        CommonUtils.getCurrencySymbol(context) + " "
                    )
                    // The label uses a regular weight while the field has focus and a medium
                    // weight otherwise.
                    binding.amountLabel.typeface = Typeface
                        .create("sans-serif", Typeface.NORMAL)
                } else {
                    binding.amountLabel.typeface = Typeface
                        .create("sans-serif-medium", Typeface.NORMAL)
                }
            }
    }

    private val amountWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Parses the text after each edit. For example, "<symbol> 250" becomes 250.0, which is
        // sent to the presenter and shown on the button. "<symbol> 0" falls below 1, so its last
        // character is removed and the bare prefix remains.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s == null) return
            // Text of 0 or 1 characters holds no amount, so the presenter gets 0.0 and the button
            // shows no figure.
            if (s.length <= 1) {
                binding.payButton.text = java.lang.String.format(
                    getString(R.string.pay),
                    ""
                )
                advancePayPresenter.setAmount(0.0)
            } else {
                val amount =
                    binding.amountInput.text.toString()

                // Removes the currency symbol and trims the rest, leaving only the typed number,
                // or an empty string for a bare prefix.
                val amountText = amount.replace(CommonUtils.getCurrencySymbol(context), "").trim()
                if (amountText.isEmpty()) {
                    binding.payButton.text = java.lang.String.format(
                        getString(R.string.pay),
                        ""
                    )
                    advancePayPresenter.setAmount(0.0)
                    return
                }
                val amountValue = try {
                    amountText.toDouble()
                } catch (e: Exception) {
                    binding.amountInput.setText(
                        amount.substring(
                            0,
                            amount.length - 1
                        )
                    )
                    binding.amountInput.setSelection(
                        amount.length - 1
                    )
                    0.0
                }
                // Values below 1, such as a leading 0, are rejected by dropping the last typed
                // character. A value can therefore never start with "0".
                if (amountValue >= 1) {
                    advancePayPresenter.setAmount(amountValue)
                    binding.payButton.text= java.lang.String.format(
                        getString(R.string.pay),
                        AmountFormatter.format(
                            amountText.toFloat(),
                            true
                        )
                    )
                } else {
                    binding.payButton.text = java.lang.String.format(
                        getString(R.string.pay),
                        ""
                    )
                    advancePayPresenter.setAmount(0.0)
                    binding.amountInput.setText(
                        amount.substring(
                            0,
                            amount.length - 1
                        )
                    )
                    binding.amountInput.setSelection(
                        amount.length - 1
                    )
                }
            }
        }

        // If the prefix was deleted, it is restored only while the field has focus. The cursor
        // moves to the end either way.
        override fun afterTextChanged(s: Editable?) {
            val input: String = s.toString()
            if ((!input.contains(CommonUtils.getCurrencySymbol(context) + " "))) {
                if (binding.amountInput.isFocused) binding.amountInput.setText(
                    CommonUtils.getCurrencySymbol(context) + " "
                )
                Selection.setSelection(
                    binding.amountInput.text,
                    binding.amountInput.text.length
                )
            }
        }
    }

    /**
     * Each call builds a new adapter over the shared billTypes list and turns initial mode back
     * on, so showBillTypes can call it again after refilling the list.
     */
    private fun setupBillTypeSpinner() {
        isInitialSelection = true

        if(billTypes.isEmpty())
            billTypes.add(BillType("", "", "", "", "", "", "Select Bill Type", ""))

        // The placeholder is added only when the list is empty, so the adapter always has a row at
        // position 0.
        billTypeAdapter = BillTypeSpinnerAdapter(requireContext(), billTypes)
        billTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.billTypeSpinner.adapter = billTypeAdapter
        binding.billTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // A non-null selected view is the row bound by BillTypeSpinnerAdapter.
                selectedItemView?.let { view ->

                    isInitialSelection = false

                    val rowBinding = view.getTag() as RowBillTypeBinding
                    // A position above 0 chooses a real bill type and shows the tick; position 0
                    // clears the choice and hides the tick.
                    if (position > 0) {
                        advancePayPresenter.setBillType(billTypes[position])
                        binding.billTypeTick.visibility = View.VISIBLE
                    } else {
                        advancePayPresenter.setBillType(null)
                        binding.billTypeTick.visibility = View.INVISIBLE
                    }
                    // The selected row is drawn gray with no side padding, whatever
                    // isInitialSelection says.
                    rowBinding.billTypeName.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.gray,
                            null
                        )
                    )

                    rowBinding.billTypeName.setPadding(
                        0,
                        requireContext().resources.getDimensionPixelSize(R.dimen.dim_10),
                        0,
                        requireContext().resources.getDimensionPixelSize(R.dimen.dim_10)
                    )

                }

                // Without a row view at position 0, only the tick is hidden and the bill type is
                // left as it was.
                if (selectedItemView == null && position == 0) {
                    binding.billTypeTick.visibility = View.INVISIBLE
                    return
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
                AppLog.debug("", "")
            }
        }

        postSpinnerReset()
    }

    /**
     * Waits 100 ms on the current thread's looper, then selects position 0 and ends initial mode.
     * Any onItemSelected call this causes at position 0 clears the presenter's bill type.
     */
    private fun postSpinnerReset() {
        Handler().postDelayed({
            // After reset, mark as not initial anymore
            binding.billTypeSpinner.setSelection(0)

            isInitialSelection = false
        }, 100)
    }

    /**
     * The watcher is detached while the field is cleared, so onTextChanged and afterTextChanged do
     * not fire and the prefix is not put back. Removing the watcher first also stops
     * setupAmountField from registering it twice.
     */
    private fun resetAmountField() {
        binding.amountInput.removeTextChangedListener(amountWatcher)

        Selection.setSelection(
            binding.amountInput.text,
            0
        )
        binding.amountInput.setText("")
        // Focus is cleared so the prefix comes back only when the user focuses the field again.
        binding.amountInput.clearFocus()

        binding.amountInput.addTextChangedListener(amountWatcher)
    }

    /**
     * Rejects any edit after which the field would no longer read as a currency prefix followed by
     * a bounded amount.
     */
    class AmountInputFilter(integerDigits: Int, decimalDigits: Int) :
        InputFilter {
        /**
         * The match runs on the text as it would be after the edit. For limit 999999 (6 digits)
         * and 2 decimals, a field accepts up to 6 digits and 2 decimals.
         */
        private val pattern: Pattern = Pattern.compile(
            ("[" + CommonUtils.getCurrencySymbol(DoorAppController.getAppContext()) + "\\s]+[0-9]{0," + integerDigits + "}+((\\.[0-9]{0,"
                    + decimalDigits + "})?)||(\\.)?")
        )

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Builds the text as it would look after the edit by splicing the source range into
            // dest. For example, typing "3" at the end of "<symbol> 12" is checked as "<symbol>
            // 123".
            val newText: String =
                dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
            val matcher: Matcher = pattern.matcher(
                newText
            )
            // Returning "" drops the edit, and returning null keeps it as typed. The pattern's
            // empty alternative lets the field be cleared completely, while a lone "." is refused
            // here outright.
            return if (newText == ".") "" else if (!matcher.matches()) "" else {
                (null)
            }
        }
    }
}
