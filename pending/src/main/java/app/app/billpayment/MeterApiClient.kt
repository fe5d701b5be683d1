package app.billpayment

import android.net.Uri

import com.android.volley.VolleyError

import com.app.nobrokerhood.models.CheckAbConfigResponse
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.GenerateBillResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.PaytmPaymentStatusUpdateResponse
import com.app.nobrokerhood.models.PrepaidBillsResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.TransactionDetailsResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import com.app.nobrokerhood.models.VerifyLatestAbCodeResponse
import com.app.nobrokerhood.models.VerifyOldAbCodeResponse

import reactive.Emitter
import reactive.Observable
import reactive.ObservableOnSubscribe

import common.AnalyticsTracker
import common.ApiRequest
import common.PrefKeys

import listeners.ApiCallback

/**
 * Each method builds a URL and a parameter map and wraps them in an ObservableOnSubscribe whose
 * subscribe sends the request. POST calls pass the map as request params. GET calls pass null and
 * hand their fields to appendParams together with the URL.
 */
class MeterApiClient: BaseApiClient() {
    fun verifyAbCodePayment(
        apartmentId: String,
        societyId: String,
        abCode: String,
        dgAbcCode: String?,
        billType: String,
        comKey: String,
        mciId: String?
    ): Observable<VerifyOldAbCodeResponse> {
        val url = PrefKeys.URL_VERIFY_AB_CODE_PAYMENT
        // Optional codes are sent as "" rather than omitted, so every key is always present in the
        // request.
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "abc_code" to abCode,
            "dg_abc_code" to (dgAbcCode ?: ""),
            "bill_type" to billType,
            "com_key" to comKey,
            "mci_id" to (mciId ?: "")
        )
        // The response class is the one verifyOldAbCode uses; only the URL differs.
        return Observable.create(VerifyAbCodePaymentObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    fun checkAbConfig(apartmentId: String, societyId: String, billConfigId: String, billType: String): Observable<CheckAbConfigResponse> {
        val url = PrefKeys.URL_CHECK_AB_CONFIG
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "bill_cnfg_id" to billConfigId,
            "bill_type" to billType
        )
        return Observable.create(CheckAbConfigObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    fun generateBill(apartmentId: String, societyId: String, abCode: String, dgAbcCode: String?, oldAbcCode: String?, oldDgAbcCode: String?, billType: String, comKey: String): Observable<GenerateBillResponse> {
        val url = PrefKeys.URL_GENERATE_BILL
        // old_abc_check is "1" only when an old code is present and non-empty. Null and "" both
        // give "0". For example, oldAbcCode = "" sends old_abc_code "" with old_abc_check "0".
        val check = if (oldAbcCode.isNullOrEmpty()) "0" else "1"
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "abc_code" to abCode,
            "dg_abc_code" to (dgAbcCode ?: ""),
            "old_abc_code" to (oldAbcCode ?: ""),
            "old_dg_abc_code" to (oldDgAbcCode ?: ""),
            "old_abc_check" to check,
            "bill_type" to billType,
            "com_key" to comKey
        )
        return Observable.create(GenerateBillObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    fun getPrepaidBills(apartmentId: String, societyId: String): Observable<PrepaidBillsResponse> {
        val url = PrefKeys.URL_PREPAID_BILLS
        // This endpoint takes society_id and apartment_id in snake case, not the nb_society_id and
        // apartmentId keys used by the AB-code calls.
        val params = mapOf(
            "society_id" to societyId,
            "apartment_id" to apartmentId
        )
        return Observable.create(PrepaidBillsObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    fun getHdfcPaymentStatus(orderId: String, societyId: String): Observable<PaytmPaymentStatusUpdateResponse> {
        // Same argument order as the transaction details URL: society id, then order id.
        val url = String.format(PrefKeys.HDFC_PAYMENT_STATUS, societyId, orderId)
        val params = mapOf<String, String>()
        return Observable.create(HdfcPaymentStatusObservable(AnalyticsTracker.appendParams(url, params), null, RequestQueueProvider.GetRequestMode))
    }

    fun getTransactionDetails(orderId: String?, societyId: String?): Observable<TransactionDetailsResponse> {
        // String.format fills placeholders in argument order, society id first and then order id,
        // so the format string must expect them in that order. A null id is written into the URL
        // as the text "null".
        val url = String.format(PrefKeys.MAINTENANCE_TRANSACTION_DETAILS, societyId, orderId)
        val params = mapOf<String, String>()
        return Observable.create(TransactionDetailsObservable(AnalyticsTracker.appendParams(url, params), null, RequestQueueProvider.GetRequestMode))
    }

    fun getPaytmChecksum(apartmentId: String, societyId: String, identifier: String, rechargeAmount: String, utilityServiceProvider: String, billHeadType: String?, mciId: String?): Observable<ChecksumResponse> {
        val url = PrefKeys.URL_PAY_TM_CHECKSUM
        // mutableMapOf keeps insertion order, so fields are handed on in the order they are put
        // here.
        val params = mutableMapOf<String, String>()
        params["apartmentId"] = apartmentId
        params["societyId"] = societyId
        params["identifier"] = identifier
        params["rechargeAmount"] = rechargeAmount
        // rechargeType and utilityType are fixed literals and never depend on the arguments.
        params["rechargeType"] = "PREPAID"
        params["utilityServiceProvider"] = utilityServiceProvider
        params["utilityType"] = "ELECTRICITY_METER"
        params["mci_id"] = mciId ?: ""
        // mci_id is sent as "" when null, but billHeadType is left out of the map entirely when
        // null. The server then sees no billHeadType key at all.
        if (billHeadType != null) {
            params["billHeadType"] = billHeadType
        }
        // For this GET call the fields are handed to appendParams, and null is passed as the
        // request's own params.
        return Observable.create(PaytmChecksumObservable(AnalyticsTracker.appendParams(url, params), null, RequestQueueProvider.GetRequestMode))
    }

    fun initiateUpiPayment(apartmentId: String, societyId: String, identifier: String, rechargeAmount: String, utilityServiceProvider: String, billHeadType: String?, mciId: String?): Observable<UpiPaymentInitiateResponse> {
        val url = PrefKeys.URL_UPI_PAYMENT_INITIATE
        val params = mutableMapOf<String, String>()
        params["apartmentId"] = apartmentId
        params["societyId"] = societyId
        params["identifier"] = identifier
        params["rechargeAmount"] = rechargeAmount
        params["rechargeType"] = "PREPAID"
        params["utilityServiceProvider"] = utilityServiceProvider
        params["utilityType"] = "ELECTRICITY_METER"
        params["mci_id"] = mciId ?: ""
        if (billHeadType != null) {
            params["billHeadType"] = billHeadType
        }
        // Same field set as getPaytmChecksum, but sent as POST params rather than passed to
        // appendParams for a GET.
        return Observable.create(UpiPaymentInitiateObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    fun getPaymentGatewayList(
        societyId: String,
        identifier: String,
        transactionAmount: String
    ): Observable<PaymentGatewayListResponse> {
        // Uri.Builder encodes societyId as a single path segment and encodes each query value. An
        // id or amount containing "/", "&" or "?" therefore cannot split the URL.
        val uriBuilder = Uri.parse(PrefKeys.URL_PAYMENT_GATEWAY_LIST).buildUpon()
        uriBuilder.appendPath(societyId)
        uriBuilder.appendQueryParameter("identifier", identifier)
        // Always sent as "true", whatever the caller passes.
        uriBuilder.appendQueryParameter("isAppSupportNBPay", "true")
        uriBuilder.appendQueryParameter("transactionAmount", transactionAmount)
        val url = uriBuilder.toString()
        val params = mapOf<String, String>()
        return Observable.create(
            PaymentGatewayListObservable(
                AnalyticsTracker.appendParams(url, params),
                null,
                RequestQueueProvider.GetRequestMode
            )
        )
    }

    fun initiateRazorPayPayment(
        apartmentId: String,
        societyId: String,
        identifier: String,
        rechargeAmount: String,
        utilityServiceProvider: String,
        initiateApi: String,
        useAltUrl: Boolean,
        billHeadType: String?,
        mciId: String?
    ): Observable<RazorPayInitiateResponse> {
        // A non-blank initiate path from the caller takes precedence over the built-in endpoints
        val url = when {
            // isNotBlank already implies a non-empty string, so a whitespace-only path such as "
            // " falls through to the useAltUrl branch. The path is joined to BASE_URL by plain
            // concatenation, so no separator is inserted between them.
            initiateApi.isNotBlank() && initiateApi.isNotEmpty() -> {
                PrefKeys.BASE_URL + initiateApi
            }

            // useAltUrl is consulted only when initiateApi is blank; a usable initiateApi wins
            // even if useAltUrl is true.
            useAltUrl -> {
                PrefKeys.RAZOR_PAY_PAYMENT_INITIATE_URL
            }

            else -> {
                PrefKeys.PAY_PAYMENT_INITIATE_URL
            }
        }
        val params = mutableMapOf<String, String>()
        params["apartmentId"] = apartmentId
        params["societyId"] = societyId
        params["identifier"] = identifier
        params["rechargeAmount"] = rechargeAmount
        // The field set matches getPaytmChecksum and initiateUpiPayment; only the choice of URL
        // differs.
        params["rechargeType"] = "PREPAID"
        params["utilityServiceProvider"] = utilityServiceProvider
        params["utilityType"] = "ELECTRICITY_METER"
        params["mci_id"] = mciId ?: ""
        if (billHeadType != null) {
            params["billHeadType"] = billHeadType
        }
        return Observable.create(
            RazorPayInitiateObservable(
                url,
                params,
                RequestQueueProvider.PostRequestMode
            )
        )
    }

    fun updatePaytmPaymentStatus(orderId: String, paytmTxnId: String, paymentStatus: String, responseCode: String, responseMsg: String, gatewayName: String, bankTxnId: String, bankName: String): Observable<PaytmPaymentStatusUpdateResponse> {
        val url = PrefKeys.PAYMENT_SUCCESS_URL
        val params = mapOf(
            "orderId" to orderId,
            "payTmTxnId" to paytmTxnId,
            "paymentStatus" to paymentStatus,
            "responseCode" to responseCode,
            "responseMsg" to responseMsg,
            "gatewayName" to gatewayName,
            "bankTxnId" to bankTxnId,
            "bankName" to bankName
        )
        return Observable.create(PaytmPaymentStatusUpdateObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    fun getUpiPaymentStatus(
        txnId: String?,
        txnRef: String?,
        status: String?,
        responseCode: String?
    ): Observable<PaytmPaymentStatusUpdateResponse> {

        val url = PrefKeys.UPI_PAYMENT_STATUS
        // Each null argument is sent as "", so the request always carries all four keys.
        val params = mapOf(
            "txnId" to (txnId ?: ""),
            "txnRef" to (txnRef ?: ""),
            "Status" to (status ?: ""),
            "responseCode" to (responseCode ?: "")
        )
        return Observable.create(
            UpiPaymentStatusObservable(
                url,
                params,
                RequestQueueProvider.PostRequestMode
            )
        )
    }

    fun verifyLatestAbCode(apartmentId: String, societyId: String, abCode: String, dgAbcCode: String?, oldAbcCode: String?, oldDgAbcCode: String?, billType: String, comKey: String): Observable<VerifyLatestAbCodeResponse> {
        val url = PrefKeys.URL_VERIFY_LATEST_AB_CODE
        // Unlike generateBill, no old_abc_check flag is sent, even though the old codes are
        // included.
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "abc_code" to abCode,
            "dg_abc_code" to (dgAbcCode ?: ""),
            "old_abc_code" to (oldAbcCode ?: ""),
            "old_dg_abc_code" to (oldDgAbcCode ?: ""),
            "bill_type" to billType,
            "com_key" to comKey
        )
        return Observable.create(VerifyLatestAbCodeObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    fun verifyOldAbCode(apartmentId: String, societyId: String, abCode: String, dgAbcCode: String?, billType: String, comKey: String): Observable<VerifyOldAbCodeResponse> {
        val url = PrefKeys.URL_VERIFY_OLD_AB_CODE
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "abc_code" to abCode,
            "dg_abc_code" to (dgAbcCode ?: ""),
            "bill_type" to billType,
            "com_key" to comKey
        )
        return Observable.create(VerifyOldAbCodeObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Bridges one ApiRequest callback onto an Emitter. The queue comes from whichever
     * RequestQueueProvider mode the factory method chose.
     */
    class VerifyOldAbCodeObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<VerifyOldAbCodeResponse> {

        override fun subscribe(it: Emitter<VerifyOldAbCodeResponse>) {
            // Each call to subscribe builds and executes a new ApiRequest, so subscribing twice
            // sends the request twice.
            ApiRequest(url, params, queue.getQueue(), VerifyOldAbCodeCallback(it), VerifyOldAbCodeResponse::class.java).execute()
        }

        class VerifyOldAbCodeCallback(private val emitter: Emitter<VerifyOldAbCodeResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                // An error that arrives as null is dropped here, so the emitter then gets neither
                // an error nor a success for that request. Once the emitter is disposed, nothing
                // is delivered. Every callback class below follows the same rules.
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    // The result is cast without a check. A null result or one of another type
                    // makes the cast throw inside onSuccess instead of reaching emitter.onError.
                    emitter.onSuccess(o as VerifyOldAbCodeResponse)
                }
            }
        }
    }

    class VerifyLatestAbCodeObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<VerifyLatestAbCodeResponse> {

        override fun subscribe(it: Emitter<VerifyLatestAbCodeResponse>) {
            ApiRequest(url, params, queue.getQueue(), VerifyLatestAbCodeCallback(it), VerifyLatestAbCodeResponse::class.java).execute()
        }

        class VerifyLatestAbCodeCallback(private val emitter: Emitter<VerifyLatestAbCodeResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as VerifyLatestAbCodeResponse)
                }
            }
        }
    }

    class PaytmPaymentStatusUpdateObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<PaytmPaymentStatusUpdateResponse> {

        override fun subscribe(it: Emitter<PaytmPaymentStatusUpdateResponse>) {
            ApiRequest(url, params, queue.getQueue(), PaytmPaymentStatusUpdateCallback(it), PaytmPaymentStatusUpdateResponse::class.java).execute()
        }

        class PaytmPaymentStatusUpdateCallback(private val emitter: Emitter<PaytmPaymentStatusUpdateResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as PaytmPaymentStatusUpdateResponse)
                }
            }
        }
    }

    class UpiPaymentStatusObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<PaytmPaymentStatusUpdateResponse> {

        override fun subscribe(it: Emitter<PaytmPaymentStatusUpdateResponse>) {
            ApiRequest(url, params, queue.getQueue(), UpiPaymentStatusCallback(it), PaytmPaymentStatusUpdateResponse::class.java).execute()
        }

        class UpiPaymentStatusCallback(private val emitter: Emitter<PaytmPaymentStatusUpdateResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as PaytmPaymentStatusUpdateResponse)
                }
            }
        }
    }

    class RazorPayInitiateObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<RazorPayInitiateResponse> {

        override fun subscribe(it: Emitter<RazorPayInitiateResponse>) {
            ApiRequest(url, params, queue.getQueue(), RazorPayInitiateCallback(it), RazorPayInitiateResponse::class.java).execute()
        }

        class RazorPayInitiateCallback(private val emitter: Emitter<RazorPayInitiateResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as RazorPayInitiateResponse)
                }
            }
        }
    }

    class PaymentGatewayListObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<PaymentGatewayListResponse> {

        override fun subscribe(it: Emitter<PaymentGatewayListResponse>) {
            ApiRequest(url, params, queue.getQueue(), PaymentGatewayListCallback(it), PaymentGatewayListResponse::class.java).execute()
        }

        class PaymentGatewayListCallback(private val emitter: Emitter<PaymentGatewayListResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as PaymentGatewayListResponse)
                }
            }
        }
    }

    class UpiPaymentInitiateObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<UpiPaymentInitiateResponse> {

        override fun subscribe(it: Emitter<UpiPaymentInitiateResponse>) {
            ApiRequest(url, params, queue.getQueue(), UpiPaymentInitiateCallback(it), UpiPaymentInitiateResponse::class.java).execute()
        }

        class UpiPaymentInitiateCallback(private val emitter: Emitter<UpiPaymentInitiateResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as UpiPaymentInitiateResponse)
                }
            }
        }
    }

    class PaytmChecksumObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<ChecksumResponse> {

        override fun subscribe(it: Emitter<ChecksumResponse>) {
            ApiRequest(url, params, queue.getQueue(), PaytmChecksumCallback(it), ChecksumResponse::class.java).execute()
        }

        class PaytmChecksumCallback(private val emitter: Emitter<ChecksumResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as ChecksumResponse)
                }
            }
        }
    }

    class TransactionDetailsObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<TransactionDetailsResponse> {

        override fun subscribe(it: Emitter<TransactionDetailsResponse>) {
            ApiRequest(url, params, queue.getQueue(), TransactionDetailsCallback(it), TransactionDetailsResponse::class.java).execute()
        }

        class TransactionDetailsCallback(private val emitter: Emitter<TransactionDetailsResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as TransactionDetailsResponse)
                }
            }
        }
    }

    class HdfcPaymentStatusObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<PaytmPaymentStatusUpdateResponse> {

        override fun subscribe(it: Emitter<PaytmPaymentStatusUpdateResponse>) {
            ApiRequest(url, params, queue.getQueue(), HdfcPaymentStatusCallback(it), PaytmPaymentStatusUpdateResponse::class.java).execute()
        }

        class HdfcPaymentStatusCallback(private val emitter: Emitter<PaytmPaymentStatusUpdateResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as PaytmPaymentStatusUpdateResponse)
                }
            }
        }
    }

    /**
     * Shares VerifyOldAbCodeResponse with VerifyOldAbCodeObservable but uses its own callback
     * class. Changing that response type affects both verify calls.
     */
    class VerifyAbCodePaymentObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<VerifyOldAbCodeResponse> {

        override fun subscribe(it: Emitter<VerifyOldAbCodeResponse>) {
            ApiRequest(url, params, queue.getQueue(), VerifyAbCodePaymentCallback(it), VerifyOldAbCodeResponse::class.java).execute()
        }

        class VerifyAbCodePaymentCallback(private val emitter: Emitter<VerifyOldAbCodeResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as VerifyOldAbCodeResponse)
                }
            }
        }
    }

    class PrepaidBillsObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<PrepaidBillsResponse> {

        override fun subscribe(it: Emitter<PrepaidBillsResponse>) {
            ApiRequest(url, params, queue.getQueue(), PrepaidBillsCallback(it), PrepaidBillsResponse::class.java).execute()
        }

        class PrepaidBillsCallback(private val emitter: Emitter<PrepaidBillsResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as PrepaidBillsResponse)
                }
            }
        }
    }

    class GenerateBillObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<GenerateBillResponse> {

        override fun subscribe(it: Emitter<GenerateBillResponse>) {
            ApiRequest(url, params, queue.getQueue(), GenerateBillCallback(it), GenerateBillResponse::class.java).execute()
        }

        class GenerateBillCallback(private val emitter: Emitter<GenerateBillResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as GenerateBillResponse)
                }
            }
        }
    }

    class CheckAbConfigObservable(private val url: String, private val params: Map<String, String>?, private val queue: RequestQueueProvider): ObservableOnSubscribe<CheckAbConfigResponse> {

        override fun subscribe(it: Emitter<CheckAbConfigResponse>) {
            ApiRequest(url, params, queue.getQueue(), CheckAbConfigCallback(it), CheckAbConfigResponse::class.java).execute()
        }

        class CheckAbConfigCallback(private val emitter: Emitter<CheckAbConfigResponse>) : ApiCallback {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(o: Any?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(o as CheckAbConfigResponse)
                }
            }
        }
    }
}
