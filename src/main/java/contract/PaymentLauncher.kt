package contract

import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse

/** Hands an order that the backend initiated to the chosen gateway's checkout. */
interface PaymentLauncher {
    fun launchRazorpay(res: RazorPayInitiateResponse, isFallback: Boolean)
    /**
     * The amount comes as text, apart from the initiate response.
     */
    fun launchUpi(res: UpiPaymentInitiateResponse, amount: String)
    fun launchPaytm(res: ChecksumResponse)
}
