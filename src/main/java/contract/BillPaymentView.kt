/*
 * Callbacks a bill-payment presenter uses to drive its screen: a progress indicator, the bill-type
 * and gateway lists, the pay button's enabled state, and error or message text.
 */
package contract

import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.PaymentGatewayListResponse

/** A payment form as its presenter drives it. */
interface BillPaymentView {
    fun showProgress()
    fun hideProgress()
    fun showBillTypes(billTypeList: List<BillType>)
    fun showPaymentGateways(paymentModeList: List<PaymentGatewayListResponse.PaymentMode>)
    fun setPayEnabled(enabled: Boolean)
    fun showMessage(message: String?)
    fun showGenericError()
    fun clearError()
}
