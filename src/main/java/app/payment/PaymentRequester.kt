/*
 * Issues the network requests behind bill payment and reports each outcome to a
 * PaymentResponseListener: the bill types for an apartment, the gateways that can take an advance
 * payment, and payment initiation with a chosen gateway. Each method builds an ApiCallback, fills
 * a parameter map, builds the URL and fires an ApiRequest, so results reach the listener only
 * through callbacks. For bill types and gateways, a reply counts as success only when its sts is
 * 1, and any other status passes its msg on. Transport errors and missing bodies pass null so that
 * the listener can fall back to a generic message.
 */
package app.payment

import network.ApiCallback
import contract.PaymentResponseListener
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.AdvancePayGatewaysRes
import com.app.nobrokerhood.models.BillTypeRes
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import org.json.JSONObject
import java.util.Locale
import kotlin.reflect.KClass
import common.ApiRequest
import common.PrefKeys
import utils.AppHelper

class PaymentRequester(val presenter: PaymentResponseListener) {

    fun fetchBillTypes(societyId: String, apartmentId: String) {
        val callback: ApiCallback<BillTypeRes?> = object : ApiCallback<BillTypeRes?> {
            override fun onSuccess(res: BillTypeRes?) {
                // A null body gives a null message, the same as a transport error.
                if (res == null) {
                    presenter.onBillTypesError(null)
                    return
                }
                if (res.sts != 1) {
                    presenter.onBillTypesError(res.msg)
                    return
                }
                presenter.onBillTypesLoaded(res.data)
            }

            override fun onError(error: VolleyError) {
                presenter.onBillTypesError(null)
            }
        }
        val paramMap: MutableMap<String, String> = HashMap()
        paramMap["societyId"] = societyId
        paramMap["apartmentId"] = apartmentId
        // The ids are put into the URL by buildUrl and are also handed to ApiRequest as params.
        val fetchBillTypeURL: String = AppHelper.buildUrl(PrefKeys.BILL_TYPE_URL, paramMap)
        ApiRequest(fetchBillTypeURL, paramMap, Request.Method.GET, callback, BillTypeRes::class.java)
            .execute()
    }

    fun fetchAdvancePayGateways(
         societyId: String,
         transactionAmount: String
    ) {
        val callback: ApiCallback<AdvancePayGatewaysRes?> =
            object : ApiCallback<AdvancePayGatewaysRes?> {
                override fun onSuccess(res: AdvancePayGatewaysRes?) {
                    // A missing data block is checked before the status, so a failed reply without
                    // data reports null instead of its msg.
                    if (res == null || res.data == null) {
                        presenter.onGatewaysError(null)
                        return
                    }
                    if (res.sts != 1) {
                        presenter.onGatewaysError(res.msg)
                        return
                    }
                    presenter.onGatewaysLoaded(res.data.paymentGateways)
                }

                override fun onError(error: VolleyError) {
                    presenter.onGatewaysError(null)
                }
            }
        val paramMap: MutableMap<String, String> = HashMap()
        // Two fixed query values go with every lookup; only the transaction amount varies.
        paramMap["identifier"] = "advance_payment"
        paramMap["isAppSupportNBPay"] = "true"
        paramMap["transactionAmount"] = transactionAmount
        // The society id is appended directly to the path constant before the query is added.
        val fetchPaymentGatewayListURL: String = AppHelper.buildUrl(
            PrefKeys.PAYMENT_GATEWAYS_URL + societyId,
            paramMap
        )
        ApiRequest(fetchPaymentGatewayListURL, paramMap, Request.Method.GET, callback, AdvancePayGatewaysRes::class.java)
            .execute()
    }

    @Suppress("LongParameterList")
    fun <T : Any> initiatePayment(
        societyId: String,
        apartmentId: String,
        amount: String,
        billType: String,
        cnfg_id: String,
        configKey: String,
        paymentMode: String,
        initiateApi: String,
        clazz: KClass<T>,
        invoiceId: String? = null
    ) {
        // There is no sts check here: any non-null body is handed on, cast to the class the caller
        // picked for this mode.
        val callback: ApiCallback<T> = object : ApiCallback<T> {
            override fun onSuccess(res: T?) {
                if (res == null) {
                    presenter.onGatewaysError(null)
                    return
                }
                // Unknown payment modes are handled like Razorpay, flagged as fallback
                when (paymentMode.uppercase(Locale.ROOT)) {
                    "RAZORPAY" -> {
                        // Each cast holds only because the caller chose clazz from the same mode;
                        // a mismatch would throw ClassCastException.
                        presenter.onRazorpayInitiated(res as RazorPayInitiateResponse, false)
                    }
                    "PAYTM" -> {
                        presenter.onPaytmInitiated(res as ChecksumResponse)
                    }
                    "UPI" -> {
                        presenter.onUpiInitiated(res as UpiPaymentInitiateResponse)
                    }
                    else -> {
                        presenter.onRazorpayInitiated(res as RazorPayInitiateResponse, true)
                    }
                }
            }

            override fun onError(error: VolleyError) {
                // Initiation failures are reported through the gateways error callback, the same
                // one that gateway loading uses.
                presenter.onGatewaysError(null)
            }
        }
        val map: MutableMap<String, String> = HashMap()
        map["societyId"] = societyId
        map["apartmentId"] = apartmentId
        map["billType"] = billType
        map["cnfg_id"] = cnfg_id
        map["amount"] = amount
        map["config_key"] = configKey
        // When invoiceId is null, the key is left out of the body entirely.
        invoiceId?.let { map["invoiceId"] = it }
        var apiUrl: String = PrefKeys.INITIATE_PAYMENT_URL
        // A gateway-specific initiateApi path, appended to the base URL, replaces the default
        // initiate URL; an empty value keeps the default.
        if (!TextUtils.isEmpty(initiateApi)) apiUrl = PrefKeys.BASE_URL + initiateApi
        ApiRequest<T>(apiUrl, null, Request.Method.POST, callback, clazz.java)
            .sendJson(JSONObject(com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(map)))
    }
}
