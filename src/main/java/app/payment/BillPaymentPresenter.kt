/*
 * Drives the bill payment screen by holding the society, apartment, amount and chosen bill type,
 * and by asking a PaymentRequester for bill types, gateways and payment initiation. The requester
 * is built with this presenter as its listener, so each request it starts ends in one of the on...
 * callbacks here, and each of those hides the progress that the request method showed. The view
 * can be detached at any time, so every view call here is null-safe. setSocietyAndApartment and
 * setBillType must come before startPayment, which reads them without checks.
 */
package app.payment

import contract.BillPaymentContract
import contract.BillPaymentView
import contract.PaymentLauncher
import contract.PaymentResponseListener
import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import java.util.Locale
import kotlin.reflect.KClass

class BillPaymentPresenter(
    private var launcher: PaymentLauncher,
    private var view: BillPaymentView?
) : BillPaymentContract, PaymentResponseListener {
    private var societyId: String? = null
    private var apartmentId: String? = null
    /**
     * Kept as a Double and sent in its toString form, so 250 goes out as "250.0".
     */
    private var amount = 0.0
    private var selectedBillType: BillType? = null

    /** The invoice the payment settles (a booking's bill), or null for the flat's dues. */
    var invoiceId: String? = null
    private val paymentRequester: PaymentRequester = PaymentRequester(this)
    override fun attachView(view: BillPaymentView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun setSocietyAndApartment(societyId: String?, apartmentId: String?) {
        this.societyId = societyId
        this.apartmentId = apartmentId
    }

    override fun setAmount(amount: Double) {
        this.amount = amount
        updatePayEnabled()
    }

    override fun setBillType(billType: BillType?) {
        selectedBillType = billType
        updatePayEnabled()
    }

    override fun getAmount(): Double {
        return amount
    }

    /**
     * Progress is shown first; when there is no society id, no request is made.
     */
    override fun loadPaymentGateways() {
        view?.showProgress()
        val id = societyId
        if (id != null) {
            paymentRequester.fetchAdvancePayGateways(id, amount.toString())
        }
    }

    /**
     * Pressing pay only loads the gateway list; starting the payment is the separate startPayment
     * step.
     */
    override fun onPayClicked() {
        loadPaymentGateways()
    }

    override fun fetchBillTypes() {
        view?.showProgress()
        val socId = societyId
        val aptId = apartmentId
        if (socId != null && aptId != null) {
            paymentRequester.fetchBillTypes(socId, aptId)
        }
    }

    override fun onBillTypesLoaded(billTypeList: List<BillType>) {
        view?.hideProgress()
        view?.showBillTypes(billTypeList)
    }

    override fun onBillTypesError(error: String?) {
        view?.hideProgress()
        showError(error)
    }

    override fun onGatewaysLoaded(paymentGateways: List<PaymentGatewayListResponse.PaymentMode>) {
        view?.hideProgress()
        view?.showPaymentGateways(paymentGateways)
    }

    override fun onGatewaysError(error: String?) {
        view?.hideProgress()
        showError(error)
    }

    /**
     * The mode is matched case-insensitively and picks the class the response is parsed into. UPI,
     * PAYTM and RAZORPAY each have their own class, and any other mode uses the Razorpay class,
     * which matches the requester's fallback branch.
     */
    override fun startPayment(paymentMode: String, initiateApi: String) {
        view?.showProgress()
        when (paymentMode.uppercase(Locale.ROOT)) {
            "UPI" -> {
                requestPayment(
                    paymentMode,
                    initiateApi,
                    UpiPaymentInitiateResponse::class
                )
            }
            "PAYTM" -> {
                requestPayment(
                    paymentMode,
                    initiateApi,
                    ChecksumResponse::class
                )
            }
            "RAZORPAY" -> {
                requestPayment(
                    paymentMode,
                    initiateApi,
                    RazorPayInitiateResponse::class
                )
            }
            else -> {
                requestPayment(
                    paymentMode,
                    initiateApi,
                    RazorPayInitiateResponse::class
                )
            }
        }
    }

    /**
     * Forwards the stored state to the requester. The !! assertions throw if the society,
     * apartment or bill type was never set, and invoiceId is passed along as it stands.
     */
    private fun <T : Any> requestPayment(paymentMode: String, initiateApi: String, clazz: KClass<T>) {
        paymentRequester.initiatePayment(
            societyId!!,
            apartmentId!!,
            amount.toString(),
            selectedBillType!!.billType,
            selectedBillType!!.cnfg_id,
            selectedBillType!!.config_key,
            paymentMode,
            initiateApi,
            clazz,
            invoiceId
        )
    }

    /**
     * isFallback comes from the requester and is true when the mode was not one of the three known
     * ones.
     */
    override fun onRazorpayInitiated(res: RazorPayInitiateResponse, isFallback: Boolean) {
        view?.hideProgress()
        launcher.launchRazorpay(res, isFallback)
    }

    override fun onUpiInitiated(res: UpiPaymentInitiateResponse) {
        view?.hideProgress()
        // The UPI checkout gets the presenter's current amount as text, read when the callback
        // arrives.
        launcher.launchUpi(res, amount.toString())
    }

    override fun onPaytmInitiated(res: ChecksumResponse) {
        view?.hideProgress()
        launcher.launchPaytm(res)
    }

    /**
     * Pay is enabled only when a bill type is chosen and the amount is at least 1. For example,
     * with a type chosen, 0.5 keeps it off and 1.0 turns it on.
     */
    private fun updatePayEnabled() {
        view?.setPayEnabled(selectedBillType != null && amount >= 1.0)
    }

    /**
     * A non-empty server message is shown as it is, while null or empty falls back to the generic
     * error; clearError runs either way.
     */
    private fun showError(error: String?) {
        if (error != null && error.isNotEmpty()) {
            view?.showMessage(error)
        } else {
            view?.showGenericError()
        }
        view?.clearError()
    }

}
