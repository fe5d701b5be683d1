/*
 * Backs the prepaid meter screen with three flows, each an RxJava chain that runs on the io
 * scheduler and delivers on the main one. fetchPrepaidBills loads the apartment's bills and maps
 * each one into a PrepaidBillItem for billsLiveData. Bill generation runs checkAbConfig, which
 * asks for AB codes through abCodeRequestLiveData, and then generateBill, which verifies,
 * generates and reloads the list. Recharge runs loadRechargeGateways, which validates the amount
 * and lists gateways, and then initiateRecharge, which emits the order for checkout. Failures end
 * in messageLiveData, and every subscription is held in one CompositeDisposable that is cleared in
 * onCleared.
 */
package app.payment

import app.billpayment.MeterApiClient
import io.reactivex.disposables.CompositeDisposable
import util.Event
import util.SchedulerProvider
import util.orDefault
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.GenerateBillResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse.PaymentMode
import com.app.nobrokerhood.models.PaymentOrderResponse
import com.app.nobrokerhood.models.PrepaidBillsData
import com.app.nobrokerhood.models.PrepaidBillsResponse
import com.app.nobrokerhood.models.Response
import io.reactivex.Single

class PrepaidBillsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Assigned in the init block at the end of the class, which completes before any method can be
     * called.
     */
    private val meterApiClient: MeterApiClient
    private val schedulerProvider: SchedulerProvider
    private val disposables: CompositeDisposable

    private val messageLiveData = MutableLiveData<Event<String>>()
    /**
     * Holds the latest list together with its load state; it is set by both the success and
     * failure paths of fetchPrepaidBills.
     */
    private val billsLiveData = MutableLiveData<PrepaidBillsUiState>()

    fun getMessageLiveData(): MutableLiveData<Event<String>> = messageLiveData

    /** A meter whose bill is generated from AB codes, and whether its DG code is asked too. */
    private val abCodeRequestLiveData = MutableLiveData<Event<Pair<PrepaidBillItem, Boolean>>>()

    fun getAbCodeRequestLiveData(): MutableLiveData<Event<Pair<PrepaidBillItem, Boolean>>> = abCodeRequestLiveData

    /** The URL of a bill just generated. */
    private val generatedBillLiveData = MutableLiveData<Event<String>>()

    fun getGeneratedBillLiveData(): MutableLiveData<Event<String>> = generatedBillLiveData

    /** Generate bill, first step: the meter's AB-code configuration tells which codes to ask for. */
    fun checkAbConfig(societyId: String, apartmentId: String, item: PrepaidBillItem) {
        // The client takes apartmentId before societyId, the reverse of this method's order. With
        // sts 1, the item is emitted with true only when dg_abc_check is 1; any other status shows
        // the response msg.
        disposables.add(meterApiClient.checkAbConfig(apartmentId, societyId, item.billCnfgId, item.billType)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.main())
            .subscribe({ response ->
                if (response.sts == 1) abCodeRequestLiveData.setValue(Event(item to (response.data?.dg_abc_check == 1)))
                else postMessage(response)
            }, { postMessage(null) }))
    }

    /** The latest AB codes are verified, then the bill is generated from them; the list is read again to offer it. */
    fun generateBill(societyId: String, apartmentId: String, item: PrepaidBillItem, abCode: String, dgAbcCode: String?) {
        // A missing comKey is sent as an empty string, both to verification and to generation.
        val comKey = item.comKey.orEmpty()
        // Generation is chained after verification. A failed verification is passed through
        // unchanged, so its msg reaches the user and generateBill is never called.
        disposables.add(meterApiClient.verifyLatestAbCode(apartmentId, societyId, abCode, dgAbcCode, null, null, item.billType, comKey)
            .flatMap<Response> { verified ->
                if (verified.sts != 1) Single.just(verified)
                else meterApiClient.generateBill(apartmentId, societyId, abCode, dgAbcCode, null, null, item.billType, comKey)
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.main())
            .subscribe({ response ->
                val url = (response as? GenerateBillResponse)?.data?.bill_url
                // Success needs both sts 1 and a non-empty bill_url. For a passed-through
                // verification response the cast gives null, so that case shows the verification
                // msg.
                if (response.sts != 1 || url.isNullOrEmpty()) return@subscribe postMessage(response)
                generatedBillLiveData.setValue(Event(url))
                // The list is reloaded after the URL is emitted, so the items pick up what the
                // generation changed on the server.
                fetchPrepaidBills(societyId, apartmentId)
            }, { postMessage(null) }))
    }

    /** A recharge amount that keeps the meter's rules, with the gateways that take it. */
    private val rechargeModesLiveData = MutableLiveData<Event<Triple<PrepaidBillItem, String, List<PaymentMode>>>>()

    fun getRechargeModesLiveData(): MutableLiveData<Event<Triple<PrepaidBillItem, String, List<PaymentMode>>>> = rechargeModesLiveData

    /** A recharge order initiated with a gateway, and its amount, for the gateway's checkout. */
    private val rechargeOrderLiveData = MutableLiveData<Event<Pair<PaymentOrderResponse, String>>>()

    fun getRechargeOrderLiveData(): MutableLiveData<Event<Pair<PaymentOrderResponse, String>>> = rechargeOrderLiveData

    /**
     * Recharge, first step: the amount is at least 1, at most the meter's maximum and a multiple of its step; a meter that
     * shows the AB code on the payment page has the code typed there verified; then the gateways.
     */
    fun loadRechargeGateways(societyId: String, apartmentId: String, item: PrepaidBillItem, amount: String, abCode: String?) {
        // The checks run in order and the first one that fails wins.
        val app = getApplication<Application>()
        val value = amount.toDoubleOrNull()
        val max = item.maxAmount?.toDoubleOrNull()
        val step = item.amtMultipleof?.toDoubleOrNull()
        val refused = when {
            value == null -> app.getString(R.string.invalid_amount_error)
            value < 1 -> app.getString(R.string.low_amount_entered_error)
            max != null && value > max -> app.getString(R.string.recharge_max_amount, item.maxAmount)
            // Take maxAmount "500" and amtMultipleof "50": "abc" is invalid, "0.5" is too low,
            // "600" is over the maximum, "120" is not a multiple (120 % 50 = 20), and "150"
            // passes. A missing, unparseable or non-positive step skips the multiple check, and a
            // missing maximum skips the ceiling.
            step != null && step > 0 && value % step != 0.0 -> app.getString(R.string.recharge_amount_multiple, item.amtMultipleof)
            else -> null
        }
        // A refused amount is reported directly, and no request is made.
        if (refused != null) return messageLiveData.setValue(Event(refused))
        // The lookup is keyed by the item's customer id and by the amount exactly as typed.
        val gateways = meterApiClient.getPaymentGatewayList(societyId, item.nbScClientId.orEmpty(), amount)
        // Without an AB code, the gateway lookup is the whole chain. With one, the lookup is
        // subscribed only after verifyAbCodePayment returns sts 1; otherwise the verification
        // response flows on and its msg is shown.
        val verified: Single<out Response> = if (abCode == null) gateways
        else meterApiClient.verifyAbCodePayment(apartmentId, societyId, abCode, null, item.billType, item.comKey.orEmpty(), item.mciId)
            .flatMap<Response> { if (it.sts == 1) gateways else Single.just(it) }
        disposables.add(verified
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.main())
            .subscribe({ response ->
                val modes = (response as? PaymentGatewayListResponse)?.data?.paymentGateways
                // An empty gateway list also counts as failure. The amount string is passed on
                // unchanged for the initiate step.
                if (response.sts == 1 && !modes.isNullOrEmpty()) rechargeModesLiveData.setValue(Event(Triple(item, amount, modes)))
                else postMessage(response)
            }, { postMessage(null) }))
    }

    /** Recharge, second step: the order is initiated with the chosen gateway (UPI, Paytm, else Razorpay or the gateway's own path). */
    fun initiateRecharge(societyId: String, apartmentId: String, item: PrepaidBillItem, amount: String, mode: PaymentMode) {
        // The customer id serves as the payment identifier and configKey as the provider, each
        // empty when missing.
        val identifier = item.nbScClientId.orEmpty()
        val provider = item.configKey.orEmpty()
        // mode.name is matched exactly, so any other name, including a lowercase one, takes the
        // Razorpay branch, which also carries the gateway's initiateApi.
        val order: Single<out PaymentOrderResponse> = when (mode.name) {
            "UPI" -> meterApiClient.initiateUpiPayment(apartmentId, societyId, identifier, amount, provider, null, item.mciId)
            "PAYTM" -> meterApiClient.getPaytmChecksum(apartmentId, societyId, identifier, amount, provider, null, item.mciId)
            else -> meterApiClient.initiateRazorPayPayment(apartmentId, societyId, identifier, amount, provider, mode.initiateApi, false, null, item.mciId)
        }
        // Any successful reply is emitted with its amount for checkout, with no sts check; only
        // stream errors produce a message.
        disposables.add(order
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.main())
            .subscribe({ response -> rechargeOrderLiveData.setValue(Event(response to amount)) }, { postMessage(null) }))
    }

    private fun postMessage(response: Response?) {
        // Shows the server's msg when there is one, otherwise the generic retry string; a null
        // response, passed on stream errors, always gets the generic string.
        messageLiveData.setValue(Event(response?.msg ?: getApplication<Application>().getString(R.string.request_failed_try_again)))
    }

    fun fetchPrepaidBills(societyId: String?, apartmentId: String?) {
        // Blank ids return without a request, leaving billsLiveData as it was.
        if (societyId.isNullOrBlank() || apartmentId.isNullOrBlank()) return
        // A fresh list for each call, filled only when the reply arrives.
        val prepaidBillsStateList = mutableListOf<PrepaidBillItem>()

        // Requests on the io scheduler and delivers the result on the main scheduler
        val disposable = meterApiClient.getPrepaidBills(apartmentId, societyId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.main())
            .subscribe(
                { response -> onPrepaidBillsLoaded(prepaidBillsStateList, response) },
                { e ->
                    onPrepaidBillsFailed(e)
                }
            )

        disposables.add(disposable)
    }

    private fun onPrepaidBillsLoaded(
        prepaidBillsStateList: MutableList<PrepaidBillItem>,
        response: PrepaidBillsResponse
    ) {
        when {
            // Each entry goes through addBillItem, which skips entries without a bill, so the list
            // can end up empty and still be ENABLED.
            response.sts == 1 -> {
                response.data?.data?.forEach { billData ->
                    addBillItem(billData, prepaidBillsStateList)
                }
                billsLiveData.setValue(PrepaidBillsUiState(
                    billsStateList = prepaidBillsStateList,
                    billsLoadState = BillsLoadState.ENABLED
                ))
            }
            else -> {
                // A failed status replaces the list with a single placeholder item in the
                // no-button state, and the msg is posted only when the server sent one.
                prepaidBillsStateList.clear()
                prepaidBillsStateList.add(
                    PrepaidBillItem().copy(pointToFirebase = false, showNoButton = true, hasLiveMeter = false)
                )
                response.msg?.let { messageLiveData.setValue(Event(it)) }
                billsLiveData.setValue(PrepaidBillsUiState(
                    billsStateList = prepaidBillsStateList,
                    billsLoadState = BillsLoadState.DISABLED
                ))
            }
        }
    }

    private fun onPrepaidBillsFailed(e: Throwable) {
        // A stream error gives the same single placeholder item, the generic retry message and the
        // DISABLED state.
        val prepaidBillsStateList = mutableListOf<PrepaidBillItem>()
        prepaidBillsStateList.add(
            PrepaidBillItem().copy(isExpanded = false, showNoButton = true, hasLiveMeter = false, isSelected = false)
        )
        messageLiveData.setValue(Event(getApplication<Application>().getString(R.string.request_failed_try_again)))
        billsLiveData.setValue(PrepaidBillsUiState(
            billsStateList = prepaidBillsStateList,
            billsLoadState = BillsLoadState.DISABLED
        ))
    }

    private fun addBillItem(data: PrepaidBillsData?, prepaidBillsStateList: MutableList<PrepaidBillItem>?) {
        // An entry without a bill adds nothing to the list.
        val bill = data?.bill ?: return
        val liveMeterCheck = data.liveMeterCheck
        var prepaidBillItem = PrepaidBillItem().copy(pointToFirebase = true)
        // Only a bill whose show_bill_type is "01" or "1" and that has a liveMeterCheck gets the
        // live-meter fields. Any other bill is added with hasLiveMeter false and only the payment
        // fields set at the end.
        if ((bill.show_bill_type == "01" || bill.show_bill_type == "1") && liveMeterCheck != null) {
            val cnfgId = bill.bill_cnfg_id ?: ""
            val billType = liveMeterCheck.bill_type ?: ""

            prepaidBillItem = prepaidBillItem.copy(
                hasLiveMeter = true,
                displayName = bill.display_name.orDefault("Current Meter"),
                billCnfgId = cnfgId,
                billType = billType
            )

            val apiData = liveMeterCheck.data
            // Without live data, all four display sections are hidden.
            if (apiData == null) {
                prepaidBillItem = prepaidBillItem.copy(
                    showLiveCheckData = false,
                    showPowerSource = false,
                    showCurrentBalanceCheck = false,
                    lastRechargeCheck = false
                )
            } else {
                // comKey is set only in this branch, so items without live data send an empty
                // comKey in the generate and recharge flows. Each reading is joined to
                // readingType; for example, "120" and "kWh" give "120kWh".
                prepaidBillItem = prepaidBillItem.copy(
                    // Shared Info
                    showLiveCheckData = true,
                    showPowerSource = true,
                    infoMsg = apiData.infoMsg.orDefault(),
                    comKey = liveMeterCheck.com_key
                ).copy(
                    // Source 1: DG Meter Reading
                    dgReading = "${apiData.dgReading.orDefault()}${apiData.readingType.orDefault()}",
                    gridReading = "${apiData.gridReading.orDefault()}${apiData.readingType.orDefault()}"
                )

                // Source 2: Current Balance
                prepaidBillItem = if (apiData.showCurrentBalance == 1) {
                    prepaidBillItem.copy(
                        showCurrentBalanceCheck = true,
                        currentBalance = apiData.currentBalance.orDefault()
                    )
                } else {
                    prepaidBillItem.copy(showCurrentBalanceCheck = false)
                }

                // Source 3: Last Recharge
                prepaidBillItem = if (apiData.showLastRecharge == 1) {
                    prepaidBillItem.copy(
                        lastRechargeCheck = true,
                        lastRecharge = apiData.lastRecharge.orDefault(),
                        lastRechargeDate = apiData.lastRecharge_dateTime.orDefault()
                    )
                } else {
                    prepaidBillItem.copy(lastRechargeCheck = false)
                }
            }

            // Recharge is active only when meter_recharge_active is exactly 1.
            prepaidBillItem = prepaidBillItem.copy(isRechargeActive = bill.meter_recharge_active == 1)

            val statusStr = bill.pay_button_status
            // A status of "0" enables pay; any other number, a non-numeric string or null disables
            // it.
            val isButtonEnabled = statusStr?.toIntOrNull() == 0
            val statusMsg = bill.pay_status_msg ?: ""

            // If either identifier is missing, both labels become "N/A", while the button state
            // and message are still applied.
            prepaidBillItem = if (bill.sc_unit_meter_no.isNullOrEmpty() || bill.sc_society_customer_id.isNullOrEmpty()) {
                prepaidBillItem.copy(
                    electricityBillName = "N/A",
                    electricityBillNumber = "N/A",
                    isPayButtonEnabled = isButtonEnabled,
                    payButtonStatusMsg = statusMsg
                )
            } else {
                prepaidBillItem.copy(
                    electricityBillName = bill.sc_unit_meter_no,
                    electricityBillNumber = bill.sc_society_customer_id,
                    isPayButtonEnabled = isButtonEnabled,
                    payButtonStatusMsg = statusMsg
                )
            }

            // A ready bill URL comes first and offers a download. Otherwise, AB-code generation
            // offers the generate button, and failing both, no bill button is shown.
            val billUrl = bill.bill_url
            if (!billUrl.isNullOrEmpty()) {
                prepaidBillItem = prepaidBillItem.copy(
                    showGenerateBillButton = false,
                    showBillButton = true,
                    electricityBillUrl = billUrl,
                    billButtonName = getApplication<Application>().getString(R.string.download_bill)
                )
            } else if (bill.generateBill_using_AbCode == 1) {
                prepaidBillItem = prepaidBillItem.copy(
                    showGenerateBillButton = true,
                    showBillButton = true,
                    billButtonName = getApplication<Application>().getString(R.string.generate_bill)
                )
            } else {
                prepaidBillItem = prepaidBillItem.copy(showBillButton = false)
            }
        } else {
            prepaidBillItem = prepaidBillItem.copy(pointToFirebase = false, hasLiveMeter = false)
        }
        // These payment fields are copied for every bill, live meter or not, and they feed the
        // recharge and generate flows.
        prepaidBillItem = prepaidBillItem.copy(
            amtMultipleof = bill.amt_multipleof,
            maxAmount = bill.max_amount,
            showAbCodeOnPaymentPage = bill.show_AbCode_paymentPage,
            paymentMeterType = bill.meter_type,
            nbScClientId = bill.sc_society_customer_id,
            configKey = bill.config_key,
            mciId = bill.mci_id,
            paymentPowerSource = bill.power_source
        )

        // With a null list this does nothing.
        prepaidBillsStateList?.add(prepaidBillItem)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so that none sets LiveData after the ViewModel is cleared; the
        // container stays usable afterwards.
        disposables.clear()
    }

    init {
        meterApiClient = MeterApiClient()
        schedulerProvider = SchedulerProvider()
        disposables = CompositeDisposable()
    }

    fun getBillsLiveData(): MutableLiveData<PrepaidBillsUiState> = billsLiveData
}
