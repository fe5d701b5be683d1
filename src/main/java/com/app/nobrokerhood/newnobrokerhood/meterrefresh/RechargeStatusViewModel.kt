/*
 * Reports a recharge's status through LiveData: each fetchStatus call first posts LOADING, then
 * one GET request posts a single final result. An answer counts as success only when it carries
 * sts 1.
 */
package com.app.nobrokerhood.newnobrokerhood.meterrefresh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.RechargeStatusResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import network.ApiStatus

/** Asks the backend for a recharge's current state; a failed call or an answer without sts 1 is an ERROR without data. */
class RechargeStatusViewModel : ViewModel() {

    class Result(val status: ApiStatus, val data: RechargeStatusResponse.Data? = null)

    private val statusData = MutableLiveData<Result>()
    val status: LiveData<Result> = statusData

    /**
     * Sends the transaction and apartment ids as GET parameters. Calls that overlap each post to
     * the same LiveData, so the result posted last is the one observers keep.
     */
    fun fetchStatus(transactionId: String, apartmentId: String) {
        // Posted before the request goes out, so observers see LOADING for every fetch.
        statusData.value = Result(ApiStatus.LOADING)
        ApiRequest(PrefKeys.RECHARGE_STATUS_URL, hashMapOf("transactionId" to transactionId, "apartmentId" to apartmentId),
            Request.Method.GET, object : ApiCallback<RechargeStatusResponse> {
                override fun onSuccess(response: RechargeStatusResponse?) {
                    // A null response gives ERROR because null?.sts is not 1. SUCCESS may still
                    // carry null data if the answer has none.
                    statusData.value = if (response?.sts == 1) Result(ApiStatus.SUCCESS, response.data) else Result(ApiStatus.ERROR)
                }

                override fun onError(error: VolleyError?) {
                    statusData.value = Result(ApiStatus.ERROR)
                }
            }, RechargeStatusResponse::class.java).execute()
    }
}
