/*
 * Builds its layout in code, without an XML file: a header line with the formatted amount, then
 * one button per entry of modes, in list order. A tap marks that mode selected, closes the dialog
 * and then hands the mode to the listener. The listener should be set before the dialog is shown;
 * without one, a tap only marks the mode and dismisses.
 */
package com.app.nobrokerhood.maintenance.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.PaymentGatewayListResponse.PaymentMode
import n4.AmountFormatter

/** The payment mode chooser: one button per gateway for paying [amount]. */
class PrepaidBillItem(context: Context, private val amount: Float, private val modes: List<PaymentMode>) : Dialog(context) {

    private var listener: ((PaymentMode) -> Unit)? = null

    fun setOnPaymentModeSelectedListener(listener: (PaymentMode) -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        // View.setPadding takes pixels, so this is 32 px on each side whatever the screen density.
        list.setPadding(32, 32, 32, 32)
        list.addView(TextView(context).apply { text = context.getString(R.string.pay, AmountFormatter.format(amount, true)) })
        modes.forEach { mode ->
            list.addView(Button(context).apply {
                text = mode.displayName
                setOnClickListener {
                    mode.setSelected(true)
                    // The dialog closes before the listener runs, so the listener can open the
                    // next screen or dialog without this one on top.
                    dismiss()
                    listener?.invoke(mode)
                }
            })
        }
        setContentView(list)
    }
}
