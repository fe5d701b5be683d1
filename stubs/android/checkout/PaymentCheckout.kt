package checkout

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the payment gateways' checkout (Razorpay, Paytm, UPI apps), which is not in this
 * program: it takes an order the backend initiated and answers on the main thread. Like every
 * billing stand-in it answers unpaid; only a test's own call to [approveNextOrder] makes the next
 * order come back paid.
 */
object PaymentCheckout {

    fun interface Result {
        fun onResult(orderId: String, paid: Boolean, gatewayReference: String?)
    }

    private var approveNext = false

    /** For tests only: the next order that checks out comes back paid. */
    @JvmStatic
    fun approveNextOrder() {
        approveNext = true
    }

    @JvmStatic
    fun open(activity: Activity, gateway: String, orderId: String, amount: String?, result: Result) {
        val paid = approveNext
        approveNext = false
        Handler(Looper.getMainLooper()).post {
            result.onResult(orderId, paid, if (paid) "$gateway-$orderId" else null)
        }
    }
}
