/*
 * A screen registers itself as the BillPaymentView before a launch and unregisters when it goes
 * away. Without a registered view, activity() is null: checkout and showResult return early and
 * every view call does nothing. Each gateway entry point goes through checkout, which checks the
 * initiated order and opens PaymentCheckout. Its callback leads to reportOutcome, which posts the
 * result to the payment-status URL, and then to showResult. The registered view is the only state,
 * and each callback reads it again, so a view unregistered mid-request gets no progress, form or
 * dialog updates.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import checkout.PaymentCheckout
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent
import com.app.nobrokerhood.models.PaymentOrderResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import common.ApiRequest
import common.PrefKeys
import contract.BillPaymentView
import contract.PaymentLauncher
import network.ApiCallback
import org.greenrobot.eventbus.EventBus

/**
 * The app's side of the payment gateways: hands an initiated order to the gateway's checkout, sends
 * the outcome to the backend's payment-status endpoint and shows it in [PaymentResultDialog]. A paid
 * order resets the form and refreshes the maintenance summaries.
 */
class MaintenancePaymentLauncher : PaymentLauncher {

    private var view: BillPaymentView? = null

    fun register(view: BillPaymentView) {
        this.view = view
    }

    fun unregister() {
        view = null
    }

    /**
     * A Fragment view yields its host activity, which is null while detached; a view that is
     * itself a FragmentActivity yields itself.
     */
    private fun activity(): FragmentActivity? = (view as? Fragment)?.activity ?: view as? FragmentActivity

    override fun launchRazorpay(res: RazorPayInitiateResponse, isFallback: Boolean) = checkout("RAZORPAY", res, res.data?.amount)

    override fun launchUpi(res: UpiPaymentInitiateResponse, amount: String) = checkout("UPI", res, amount)

    override fun launchPaytm(res: ChecksumResponse) = checkout("PAYTM", res, res.data?.amount)

    /**
     * The amount stays a string for the gateway and becomes a float only for the result dialog;
     * "1250.50" gives 1250.5f, while null or "abc" gives 0f.
     */
    private fun checkout(gateway: String, res: PaymentOrderResponse, amount: String?) {
        val activity = activity() ?: return
        val orderId = res.data?.orderId
        // An order counts as started only when sts is 1 and it has an order id; otherwise the
        // backend's msg is shown, or the generic error when msg is empty.
        if (res.sts != 1 || orderId == null) {
            if (res.msg.isNullOrEmpty()) view?.showGenericError() else view?.showMessage(res.msg)
            return
        }
        PaymentCheckout.open(activity, gateway, orderId, amount) { id, paid, reference ->
            reportOutcome(gateway, id, paid, reference, amount?.toFloatOrNull() ?: 0f)
        }
    }

    private fun reportOutcome(gateway: String, orderId: String, paid: Boolean, reference: String?, amount: Float) {
        view?.showProgress()
        // Failed payments are reported too, with status FAILED; a null gateway reference is sent
        // as an empty string.
        val params = hashMapOf("orderId" to orderId, "gateway" to gateway,
            "status" to if (paid) "SUCCESS" else "FAILED", "gatewayReference" to reference.orEmpty())
        ApiRequest(PrefKeys.PAYMENT_STATUS_URL, params, Request.Method.POST, object : ApiCallback<Response> {
            override fun onSuccess(response: Response?) {
                view?.hideProgress()
                // Both sides must agree: a gateway success that the backend answers with sts other
                // than 1 is shown as a failure.
                val success = paid && response?.sts == 1
                showResult(success, amount)
                if (success) {
                    (view as? BasePaymentFormFragment)?.resetForm()
                    (view as? BasePaymentFormFragment)?.dismissAdvance()
                    // The event carries the order id so summary screens listening on the bus can
                    // reload.
                    EventBus.getDefault().post(MaintenanceSummaryRefreshEvent().also { it.orderId = orderId })
                }
            }

            override fun onError(error: VolleyError?) {
                view?.hideProgress()
                // A network error is shown as a failure, even when the gateway reported the
                // payment as made.
                showResult(false, amount)
            }
        }, Response::class.java).execute()
    }

    private fun showResult(success: Boolean, amount: Float) {
        val activity = activity() ?: return
        // Showing a DialogFragment after the activity has saved its state throws
        // IllegalStateException, so in that case, or while finishing, the result is not shown at
        // all.
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        val dialog = PaymentResultDialog()
        dialog.arguments = Bundle().apply {
            putBoolean("success", success)
            putFloat("amount", amount)
        }
        dialog.show(activity.supportFragmentManager, "PaymentResultDialog")
    }
}
