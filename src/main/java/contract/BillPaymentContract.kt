package contract

import com.app.nobrokerhood.models.BillType

/** What a payment form asks of its presenter: bill types, amount, gateways, paying. */
interface BillPaymentContract {
    fun attachView(view: BillPaymentView)
    fun detachView()
    /**
     * Both ids are nullable; the presenter must accept their absence.
     */
    fun setSocietyAndApartment(societyId: String?, apartmentId: String?)
    fun setAmount(amount: Double)
    fun setBillType(billType: BillType?)
    fun getAmount(): Double
    fun fetchBillTypes()
    fun loadPaymentGateways()
    fun onPayClicked()
    fun startPayment(paymentMode: String, initiateApi: String)
}
