/*
 * Callbacks for the answers to the payment API calls. Bill types and gateways each get a loaded
 * and an error callback. Each gateway's initiation callback takes the same response type as the
 * matching PaymentLauncher launch method.
 */
package contract

import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse

/** The answers of the payment API calls. */
interface PaymentResponseListener {
    fun onBillTypesLoaded(billTypeList: List<BillType>)
    /**
     * The error text may be null, so an implementer needs its own fallback message.
     */
    fun onBillTypesError(error: String?)
    fun onGatewaysLoaded(paymentGateways: List<PaymentGatewayListResponse.PaymentMode>)
    fun onGatewaysError(error: String?)
    fun onRazorpayInitiated(res: RazorPayInitiateResponse, isFallback: Boolean)
    fun onUpiInitiated(res: UpiPaymentInitiateResponse)
    fun onPaytmInitiated(res: ChecksumResponse)
}
