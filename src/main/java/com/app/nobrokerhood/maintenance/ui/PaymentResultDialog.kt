/*
 * Shows the outcome of a payment, read from the "success" and "amount" arguments, as a title, a
 * coloured status icon and the amount. Success adds a message naming the accounts contact; failure
 * hides that message and sets a red "Failed" status. The binding is created in onCreateView and
 * used as non-null afterwards, and the close button dismisses the dialog.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PaymentResultBinding
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.SuperDialogFragment
import n4.AmountFormatter
import utils.AnalyticsTracker

class PaymentResultDialog : SuperDialogFragment(), View.OnClickListener {

    /**
     * Set in onCreateView; every later use reads it with !!, so it must exist by the time
     * onViewCreated runs.
     */
    private var binding: PaymentResultBinding? = null
    private var success: Boolean = false
    private var amount: Float = 0f
    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PaymentResultBinding.inflate(inflater, container, false)
        rootView = binding!!.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key keeps the default, so with no arguments the dialog shows the failed layout
        // with an amount of 0.
        arguments?.let {
            if (it.containsKey("success")) {
                success = it.getBoolean("success")
            }
            if (it.containsKey("amount")) {
                amount = it.getFloat("amount")
            }
        }

        binding!!.closeButton.setOnClickListener(this)

        if (success) {
            binding!!.titleText.text = "Payment Successful"
            binding!!.statusIcon.setImageDrawable(resources.getDrawable(R.drawable.check_circle_rounded))
            binding!!.statusIcon.setColorFilter(resources.getColor(R.color.received_text_green))
            binding!!.messageText.visibility = View.VISIBLE
            // The contact text comes from AnalyticsTracker.getAccountsContact for the current
            // activity.
            binding!!.messageText.text = "Your Payment will be updated in your account ledger within 24 Hrs. Kindly Contact " +
                    "${AnalyticsTracker.getInstance().getAccountsContact(activity)}" +
                    " accounts team in case of any discrepancy."
        } else {
            binding!!.titleText.text = "Payment Failed"
            binding!!.statusIcon.setImageDrawable(resources.getDrawable(R.drawable.error))
            binding!!.statusIcon.setColorFilter(resources.getColor(R.color.color_red_other))
            binding!!.statusText.text = "Failed"
            binding!!.statusText.setTextColor(resources.getColor(R.color.semantic_error))
            binding!!.messageText.visibility = View.GONE
        }

        binding!!.amountText.text = AmountFormatter.format(amount, true)
    }

    override fun onClick(v: View?) {
        when {
            // The click counts only when the view's id equals the close button's id; other views
            // are ignored.
            v != null && v.id == binding!!.closeButton.id -> {
                dismiss()
            }
        }
    }
}
