/*
 * Wraps three backend requests of the in-app review as Observables: the latest review, saving or
 * cancelling a review, and the feedback categories. Each one goes through call, which starts an
 * ApiRequest when subscribed and turns its single callback into one value followed by completion,
 * or into an error.
 */
package com.app.nobrokerhood.inappreview

import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.FeedbackCategory
import com.app.nobrokerhood.models.LatestInAppReviewData
import com.google.gson.JsonObject
import common.ApiRequest
import common.PrefKeys
import io.reactivex.Observable
import network.ApiCallback

/** The backend calls of the in-app review, as Rx observables of one answer each. */
class AppReviewApiClient {

    /** The backend's answer with the user's latest review and the reminder periods. */
    class LatestReviewResponse(val sts: Int = 0, val data: LatestInAppReviewData? = null)

    /**
     * Private shape of the categories answer; only its data list leaves this class.
     */
    private class CategoriesResponse(val sts: Int = 0, val data: List<FeedbackCategory>? = null)

    fun getLatestReview(userId: String, personId: String, phone: String): Observable<LatestReviewResponse> =
        call(PrefKeys.APP_REVIEW_LATEST_URL, mapOf("userId" to userId, "personId" to personId, "phone" to phone),
            Request.Method.GET, LatestReviewResponse::class.java)

    fun saveAppReview(
        userId: String,
        personId: String,
        phone: String,
        stars: String? = null,
        ratingText: String? = null,
        categoryId: String? = null,
        isCanceled: Boolean
    ): Observable<JsonObject> {
        /**
         * isCanceled is always sent, as "true" or "false". The optional fields are added only when
         * not null, so no null value reaches the request.
         */
        val params = mutableMapOf("userId" to userId, "personId" to personId, "phone" to phone, "isCanceled" to isCanceled.toString())
        stars?.let { params["stars"] = it }
        ratingText?.let { params["ratingText"] = it }
        categoryId?.let { params["categoryId"] = it }
        return call(PrefKeys.APP_REVIEW_SAVE_URL, params, Request.Method.POST, JsonObject::class.java)
    }

    /**
     * A missing data list becomes an empty list, so subscribers still receive one value.
     */
    fun getFeedbackCategories(): Observable<List<FeedbackCategory>> =
        call(PrefKeys.APP_REVIEW_CATEGORIES_URL, emptyMap(), Request.Method.GET, CategoriesResponse::class.java)
            .map { it.data ?: emptyList() }

    /**
     * The request starts on each subscription, so subscribing twice sends it twice.
     */
    private fun <T : Any> call(url: String, params: Map<String, String>, method: Int, type: Class<T>): Observable<T> =
        Observable.create { emitter ->
            ApiRequest(url, HashMap(params), method, object : ApiCallback<T> {
                override fun onSuccess(response: T?) {
                    // A null response becomes an error rather than a value, because RxJava 2 does
                    // not allow null emissions.
                    if (response == null) emitter.onError(IllegalStateException("empty answer from $url")) else {
                        emitter.onNext(response)
                        emitter.onComplete()
                    }
                }

                override fun onError(error: VolleyError?) {
                    emitter.onError(error ?: VolleyError("request failed"))
                }
            }, type).execute()
        }
}
