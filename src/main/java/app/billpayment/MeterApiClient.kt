/*
 * Builds RxJava Singles for meter code checks, bill generation, prepaid bills, checksum, payment
 * initiation and payment status endpoints. A public method picks the URL and fields and hands them
 * to one nested SingleOnSubscribe. Single.create defers the call until a subscriber attaches, and
 * each subscription then runs a new ApiRequest. That request's ApiCallback passes the parsed reply
 * or the VolleyError to the emitter, and drops it once the subscriber has disposed. Nullable map
 * fields become empty strings, except billHeadType, which is left out when null.
 */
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

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

import common.ApiRequest
import common.PrefKeys

import network.ApiCallback
import utils.AppHelper

/**
 * Each method builds a URL and a parameter map and wraps them in a SingleOnSubscribe whose
 * subscribe sends the request. POST calls pass the map as request params. GET calls pass null and
 * hand their fields to appendParams together with the URL.
 */
class MeterApiClient: BaseApiClient() {
    /**
     * Posts the code check for a payment and parses the reply as VerifyOldAbCodeResponse, the same
     * type verifyOldAbCode uses. It goes to its own URL and carries the extra mci_id field.
     */
    fun verifyAbCodePayment(
        apartmentId: String,
        societyId: String,
        abCode: String,
        dgAbcCode: String?,
        billType: String,
        comKey: String,
        mciId: String?
    ): Single<VerifyOldAbCodeResponse> {
        val url = PrefKeys.URL_VERIFY_AB_CODE_PAYMENT
        // Optional codes are replaced by empty strings, so every key is always in the POST body. A
        // null dgAbcCode goes out as dg_abc_code with an empty value rather than being left out.
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "abc_code" to abCode,
            "dg_abc_code" to (dgAbcCode ?: ""),
            "bill_type" to billType,
            "com_key" to comKey,
            "mci_id" to (mciId ?: "")
        )
        // Nothing is sent here. The request runs when the returned Single is subscribed, and
        // subscribing twice sends the POST twice.
        return Single.create(VerifyAbCodePaymentObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Posts only identifiers, with no codes. All four are non-null, so no defaults are needed, and
     * the config id goes under the key bill_cnfg_id.
     */
    fun checkAbConfig(apartmentId: String, societyId: String, billConfigId: String, billType: String): Single<CheckAbConfigResponse> {
        val url = PrefKeys.URL_CHECK_AB_CONFIG
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "bill_cnfg_id" to billConfigId,
            "bill_type" to billType
        )
        return Single.create(CheckAbConfigObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Posts the new and previous code pairs together with a flag derived from the previous code.
     */
    fun generateBill(apartmentId: String, societyId: String, abCode: String, dgAbcCode: String?, oldAbcCode: String?, oldDgAbcCode: String?, billType: String, comKey: String): Single<GenerateBillResponse> {
        val url = PrefKeys.URL_GENERATE_BILL
        // old_abc_check records whether a previous code was given: null or "" gives "0", and
        // oldAbcCode "A1" gives "1". Only oldAbcCode decides the flag; oldDgAbcCode is never
        // consulted.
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
        return Single.create(GenerateBillObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Uses the keys society_id and apartment_id, not the nb_society_id and apartmentId pair the
     * code endpoints use, so maps cannot be reused between these calls.
     */
    fun getPrepaidBills(apartmentId: String, societyId: String): Single<PrepaidBillsResponse> {
        val url = PrefKeys.URL_PREPAID_BILLS
        val params = mapOf(
            "society_id" to societyId,
            "apartment_id" to apartmentId
        )
        return Single.create(PrepaidBillsObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Reads a payment status by GET and parses it into PaytmPaymentStatusUpdateResponse, the type
     * shared with both status update calls.
     */
    fun getHdfcPaymentStatus(orderId: String, societyId: String): Single<PaytmPaymentStatusUpdateResponse> {
        // societyId is passed to the format before orderId, the reverse of the parameter order, so
        // the format's placeholders must expect that order.
        val url = String.format(PrefKeys.HDFC_PAYMENT_STATUS, societyId, orderId)
        val params = mapOf<String, String>()
        // The map is empty, and ApiRequest gets null params, so the request carries only what is
        // in the formatted URL.
        return Single.create(HdfcPaymentStatusObservable(AppHelper.buildUrl(url, params), null, RequestQueueProvider.GetRequestMode))
    }

    /**
     * Both ids are nullable and reach String.format unchanged; for a %s placeholder Java writes a
     * null argument as the text null.
     */
    fun getTransactionDetails(orderId: String?, societyId: String?): Single<TransactionDetailsResponse> {
        val url = String.format(PrefKeys.MAINTENANCE_TRANSACTION_DETAILS, societyId, orderId)
        val params = mapOf<String, String>()
        return Single.create(TransactionDetailsObservable(AppHelper.buildUrl(url, params), null, RequestQueueProvider.GetRequestMode))
    }

    /**
     * Sends the same fields as initiateUpiPayment and initiateRazorPayPayment, but as a GET: the
     * map goes to AppHelper.buildUrl with the URL, and ApiRequest receives null params.
     */
    fun getPaytmChecksum(apartmentId: String, societyId: String, identifier: String, rechargeAmount: String, utilityServiceProvider: String, billHeadType: String?, mciId: String?): Single<ChecksumResponse> {
        val url = PrefKeys.URL_PAY_TM_CHECKSUM
        val params = mutableMapOf<String, String>()
        params["apartmentId"] = apartmentId
        params["societyId"] = societyId
        params["identifier"] = identifier
        params["rechargeAmount"] = rechargeAmount
        // rechargeType and utilityType are fixed literals that no caller can change.
        params["rechargeType"] = "PREPAID"
        params["utilityServiceProvider"] = utilityServiceProvider
        params["utilityType"] = "ELECTRICITY_METER"
        params["mci_id"] = mciId ?: ""
        // A null billHeadType leaves the key out entirely, while an empty string is still sent;
        // mci_id, by contrast, is always present.
        if (billHeadType != null) {
            params["billHeadType"] = billHeadType
        }
        return Single.create(PaytmChecksumObservable(AppHelper.buildUrl(url, params), null, RequestQueueProvider.GetRequestMode))
    }

    /**
     * Same field set as getPaytmChecksum, but the map travels as POST params and the URL is used
     * as it stands.
     */
    fun initiateUpiPayment(apartmentId: String, societyId: String, identifier: String, rechargeAmount: String, utilityServiceProvider: String, billHeadType: String?, mciId: String?): Single<UpiPaymentInitiateResponse> {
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
        return Single.create(UpiPaymentInitiateObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Builds its URL itself and then sends a GET with no body params.
     */
    fun getPaymentGatewayList(
        societyId: String,
        identifier: String,
        transactionAmount: String
    ): Single<PaymentGatewayListResponse> {
        // Uri.Builder encodes societyId as one path segment and each value as a query parameter.
        // With identifier X and amount 100 the URL ends in
        // /<societyId>?identifier=X&isAppSupportNBPay=true&transactionAmount=100.
        val uriBuilder = Uri.parse(PrefKeys.URL_PAYMENT_GATEWAY_LIST).buildUpon()
        uriBuilder.appendPath(societyId)
        uriBuilder.appendQueryParameter("identifier", identifier)
        uriBuilder.appendQueryParameter("isAppSupportNBPay", "true")
        uriBuilder.appendQueryParameter("transactionAmount", transactionAmount)
        val url = uriBuilder.toString()
        // The URL is already complete; the empty map gives buildUrl no further fields.
        val params = mapOf<String, String>()
        return Single.create(
            PaymentGatewayListObservable(
                AppHelper.buildUrl(url, params),
                null,
                RequestQueueProvider.GetRequestMode
            )
        )
    }

    /**
     * Chooses one of three initiate URLs, then posts the same field set as the other initiate
     * calls.
     */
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
    ): Single<RazorPayInitiateResponse> {
        // A non-blank initiate path from the caller takes precedence over the built-in endpoints
        val url = when {
            // A value such as "  " is blank, so it falls through and useAltUrl decides. A
            // non-blank value is joined to BASE_URL as given, with no separator added.
            initiateApi.isNotBlank() && initiateApi.isNotEmpty() -> {
                PrefKeys.BASE_URL + initiateApi
            }

            // Reached only when initiateApi is blank: true picks RAZOR_PAY_PAYMENT_INITIATE_URL,
            // and false falls to PAY_PAYMENT_INITIATE_URL.
            useAltUrl -> {
                PrefKeys.RAZOR_PAY_PAYMENT_INITIATE_URL
            }

            else -> {
                PrefKeys.PAY_PAYMENT_INITIATE_URL
            }
        }
        // The fields are the same whichever URL was chosen, so only the endpoint varies between
        // the three branches.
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
        return Single.create(
            RazorPayInitiateObservable(
                url,
                params,
                RequestQueueProvider.PostRequestMode
            )
        )
    }

    /**
     * Every input is required and copied into the POST map. Some keys differ in case from the
     * parameter names: paytmTxnId goes out as payTmTxnId.
     */
    fun updatePaytmPaymentStatus(orderId: String, paytmTxnId: String, paymentStatus: String, responseCode: String, responseMsg: String, gatewayName: String, bankTxnId: String, bankName: String): Single<PaytmPaymentStatusUpdateResponse> {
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
        return Single.create(PaytmPaymentStatusUpdateObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Sends the status query by POST. Its reply shares PaytmPaymentStatusUpdateResponse with the
     * Paytm and HDFC status calls.
     */
    fun getUpiPaymentStatus(
        txnId: String?,
        txnRef: String?,
        status: String?,
        responseCode: String?
    ): Single<PaytmPaymentStatusUpdateResponse> {

        val url = PrefKeys.UPI_PAYMENT_STATUS
        // Each null input becomes an empty string. The key Status is capitalised, unlike the
        // others, and is sent exactly as written.
        val params = mapOf(
            "txnId" to (txnId ?: ""),
            "txnRef" to (txnRef ?: ""),
            "Status" to (status ?: ""),
            "responseCode" to (responseCode ?: "")
        )
        return Single.create(
            UpiPaymentStatusObservable(
                url,
                params,
                RequestQueueProvider.PostRequestMode
            )
        )
    }

    /**
     * Posts the same fields as generateBill except old_abc_check, so the previous codes go out
     * without the flag generateBill derives from them.
     */
    fun verifyLatestAbCode(apartmentId: String, societyId: String, abCode: String, dgAbcCode: String?, oldAbcCode: String?, oldDgAbcCode: String?, billType: String, comKey: String): Single<VerifyLatestAbCodeResponse> {
        val url = PrefKeys.URL_VERIFY_LATEST_AB_CODE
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
        return Single.create(VerifyLatestAbCodeObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Same fields as verifyAbCodePayment without mci_id, sent to a different URL but parsed into
     * the same response type.
     */
    fun verifyOldAbCode(apartmentId: String, societyId: String, abCode: String, dgAbcCode: String?, billType: String, comKey: String): Single<VerifyOldAbCodeResponse> {
        val url = PrefKeys.URL_VERIFY_OLD_AB_CODE
        val params = mapOf(
            "nb_society_id" to societyId,
            "apartmentId" to apartmentId,
            "abc_code" to abCode,
            "dg_abc_code" to (dgAbcCode ?: ""),
            "bill_type" to billType,
            "com_key" to comKey
        )
        return Single.create(VerifyOldAbCodeObservable(url, params, RequestQueueProvider.PostRequestMode))
    }

    /**
     * Bridges one ApiRequest callback onto an Emitter. The HTTP method comes from whichever
     * RequestQueueProvider mode the factory method chose.
     */
    class VerifyOldAbCodeObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<VerifyOldAbCodeResponse> {

        /**
         * Runs once for each subscriber. It binds a new callback to this emitter, and the class
         * token tells ApiRequest which type to parse the reply into.
         */
        override fun subscribe(emitter: SingleEmitter<VerifyOldAbCodeResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), VerifyOldAbCodeCallback(emitter), VerifyOldAbCodeResponse::class.java).execute()
        }

        class VerifyOldAbCodeCallback(private val emitter: SingleEmitter<VerifyOldAbCodeResponse>) : ApiCallback<VerifyOldAbCodeResponse> {
            /**
             * Forwards only a non-null error, and only while the subscriber is attached. A null
             * error emits nothing.
             */
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: VerifyOldAbCodeResponse?) {
                // The disposal check drops a reply that arrives after the subscriber has gone.
                // Without it the emitter would receive a value nobody is waiting for.
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as VerifyOldAbCodeResponse)
                }
            }
        }
    }

    /**
     * Created only by verifyLatestAbCode, with POST mode, and parses the reply into
     * VerifyLatestAbCodeResponse.
     */
    class VerifyLatestAbCodeObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<VerifyLatestAbCodeResponse> {

        override fun subscribe(emitter: SingleEmitter<VerifyLatestAbCodeResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), VerifyLatestAbCodeCallback(emitter), VerifyLatestAbCodeResponse::class.java).execute()
        }

        class VerifyLatestAbCodeCallback(private val emitter: SingleEmitter<VerifyLatestAbCodeResponse>) : ApiCallback<VerifyLatestAbCodeResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: VerifyLatestAbCodeResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as VerifyLatestAbCodeResponse)
                }
            }
        }
    }

    /**
     * Created by updatePaytmPaymentStatus. It shares its response type with the UPI and HDFC
     * status classes, yet each keeps its own callback class.
     */
    class PaytmPaymentStatusUpdateObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<PaytmPaymentStatusUpdateResponse> {

        override fun subscribe(emitter: SingleEmitter<PaytmPaymentStatusUpdateResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), PaytmPaymentStatusUpdateCallback(emitter), PaytmPaymentStatusUpdateResponse::class.java).execute()
        }

        class PaytmPaymentStatusUpdateCallback(private val emitter: SingleEmitter<PaytmPaymentStatusUpdateResponse>) : ApiCallback<PaytmPaymentStatusUpdateResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: PaytmPaymentStatusUpdateResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as PaytmPaymentStatusUpdateResponse)
                }
            }
        }
    }

    /**
     * Created by getUpiPaymentStatus in POST mode; the four status fields travel as params, not in
     * the URL.
     */
    class UpiPaymentStatusObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<PaytmPaymentStatusUpdateResponse> {

        override fun subscribe(emitter: SingleEmitter<PaytmPaymentStatusUpdateResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), UpiPaymentStatusCallback(emitter), PaytmPaymentStatusUpdateResponse::class.java).execute()
        }

        class UpiPaymentStatusCallback(private val emitter: SingleEmitter<PaytmPaymentStatusUpdateResponse>) : ApiCallback<PaytmPaymentStatusUpdateResponse> {
            override fun onError(error: VolleyError?) {
                // Same guard as the other callbacks: a VolleyError reaches the subscriber only if
                // one was given and the Single is still live.
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: PaytmPaymentStatusUpdateResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as PaytmPaymentStatusUpdateResponse)
                }
            }
        }
    }

    /**
     * Receives whichever of the three initiate URLs initiateRazorPayPayment chose; the request
     * itself does not depend on that choice.
     */
    class RazorPayInitiateObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<RazorPayInitiateResponse> {

        override fun subscribe(emitter: SingleEmitter<RazorPayInitiateResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), RazorPayInitiateCallback(emitter), RazorPayInitiateResponse::class.java).execute()
        }

        class RazorPayInitiateCallback(private val emitter: SingleEmitter<RazorPayInitiateResponse>) : ApiCallback<RazorPayInitiateResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: RazorPayInitiateResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as RazorPayInitiateResponse)
                }
            }
        }
    }

    /**
     * Receives the fully built gateway list URL with null params, so GET mode sends no separate
     * fields.
     */
    class PaymentGatewayListObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<PaymentGatewayListResponse> {

        override fun subscribe(emitter: SingleEmitter<PaymentGatewayListResponse>) {
            // The query values were encoded by Uri.Builder before this point; this class passes
            // the URL on as it stands.
            ApiRequest(url, params, requestMode.getMethod(), PaymentGatewayListCallback(emitter), PaymentGatewayListResponse::class.java).execute()
        }

        class PaymentGatewayListCallback(private val emitter: SingleEmitter<PaymentGatewayListResponse>) : ApiCallback<PaymentGatewayListResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: PaymentGatewayListResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as PaymentGatewayListResponse)
                }
            }
        }
    }

    /**
     * Created by initiateUpiPayment. Unlike the checksum class, it receives the raw URL plus the
     * field map in POST mode.
     */
    class UpiPaymentInitiateObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<UpiPaymentInitiateResponse> {

        override fun subscribe(emitter: SingleEmitter<UpiPaymentInitiateResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), UpiPaymentInitiateCallback(emitter), UpiPaymentInitiateResponse::class.java).execute()
        }

        class UpiPaymentInitiateCallback(private val emitter: SingleEmitter<UpiPaymentInitiateResponse>) : ApiCallback<UpiPaymentInitiateResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: UpiPaymentInitiateResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as UpiPaymentInitiateResponse)
                }
            }
        }
    }

    /**
     * Created by getPaytmChecksum with the output of AppHelper.buildUrl and null params in GET
     * mode.
     */
    class PaytmChecksumObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<ChecksumResponse> {

        override fun subscribe(emitter: SingleEmitter<ChecksumResponse>) {
            // The reply is parsed into ChecksumResponse.
            ApiRequest(url, params, requestMode.getMethod(), PaytmChecksumCallback(emitter), ChecksumResponse::class.java).execute()
        }

        class PaytmChecksumCallback(private val emitter: SingleEmitter<ChecksumResponse>) : ApiCallback<ChecksumResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: ChecksumResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as ChecksumResponse)
                }
            }
        }
    }

    /**
     * Created by getTransactionDetails with a URL formatted from societyId and orderId, and no
     * params.
     */
    class TransactionDetailsObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<TransactionDetailsResponse> {

        override fun subscribe(emitter: SingleEmitter<TransactionDetailsResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), TransactionDetailsCallback(emitter), TransactionDetailsResponse::class.java).execute()
        }

        class TransactionDetailsCallback(private val emitter: SingleEmitter<TransactionDetailsResponse>) : ApiCallback<TransactionDetailsResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: TransactionDetailsResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as TransactionDetailsResponse)
                }
            }
        }
    }

    /**
     * Created by getHdfcPaymentStatus. It parses into PaytmPaymentStatusUpdateResponse, so
     * subscribers handle HDFC and Paytm status replies as the same type.
     */
    class HdfcPaymentStatusObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<PaytmPaymentStatusUpdateResponse> {

        override fun subscribe(emitter: SingleEmitter<PaytmPaymentStatusUpdateResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), HdfcPaymentStatusCallback(emitter), PaytmPaymentStatusUpdateResponse::class.java).execute()
        }

        class HdfcPaymentStatusCallback(private val emitter: SingleEmitter<PaytmPaymentStatusUpdateResponse>) : ApiCallback<PaytmPaymentStatusUpdateResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: PaytmPaymentStatusUpdateResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as PaytmPaymentStatusUpdateResponse)
                }
            }
        }
    }

    /**
     * Parses into VerifyOldAbCodeResponse like VerifyOldAbCodeObservable, but is created only by
     * verifyAbCodePayment with its own URL.
     */
    class VerifyAbCodePaymentObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<VerifyOldAbCodeResponse> {

        override fun subscribe(emitter: SingleEmitter<VerifyOldAbCodeResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), VerifyAbCodePaymentCallback(emitter), VerifyOldAbCodeResponse::class.java).execute()
        }

        class VerifyAbCodePaymentCallback(private val emitter: SingleEmitter<VerifyOldAbCodeResponse>) : ApiCallback<VerifyOldAbCodeResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: VerifyOldAbCodeResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as VerifyOldAbCodeResponse)
                }
            }
        }
    }

    /**
     * Created by getPrepaidBills with the society_id and apartment_id map in POST mode.
     */
    class PrepaidBillsObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<PrepaidBillsResponse> {

        override fun subscribe(emitter: SingleEmitter<PrepaidBillsResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), PrepaidBillsCallback(emitter), PrepaidBillsResponse::class.java).execute()
        }

        class PrepaidBillsCallback(private val emitter: SingleEmitter<PrepaidBillsResponse>) : ApiCallback<PrepaidBillsResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: PrepaidBillsResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as PrepaidBillsResponse)
                }
            }
        }
    }

    /**
     * Created by generateBill. Its params already hold old_abc_check, computed before the request
     * is built.
     */
    class GenerateBillObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<GenerateBillResponse> {

        override fun subscribe(emitter: SingleEmitter<GenerateBillResponse>) {
            // Subscribing again runs generateBill's POST again, because each subscribe builds and
            // executes a new ApiRequest.
            ApiRequest(url, params, requestMode.getMethod(), GenerateBillCallback(emitter), GenerateBillResponse::class.java).execute()
        }

        class GenerateBillCallback(private val emitter: SingleEmitter<GenerateBillResponse>) : ApiCallback<GenerateBillResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: GenerateBillResponse?) {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as GenerateBillResponse)
                }
            }
        }
    }

    /**
     * Created by checkAbConfig with its four identifier fields in POST mode.
     */
    class CheckAbConfigObservable(private val url: String, private val params: Map<String, String>?, private val requestMode: RequestQueueProvider): SingleOnSubscribe<CheckAbConfigResponse> {

        override fun subscribe(emitter: SingleEmitter<CheckAbConfigResponse>) {
            ApiRequest(url, params, requestMode.getMethod(), CheckAbConfigCallback(emitter), CheckAbConfigResponse::class.java).execute()
        }

        class CheckAbConfigCallback(private val emitter: SingleEmitter<CheckAbConfigResponse>) : ApiCallback<CheckAbConfigResponse> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: CheckAbConfigResponse?) {
                // As in every callback here, the reply is emitted only while the subscriber is
                // attached, and the Single finishes after this single value.
                if (!emitter.isDisposed) {
                    emitter.onSuccess(response as CheckAbConfigResponse)
                }
            }
        }
    }
}
