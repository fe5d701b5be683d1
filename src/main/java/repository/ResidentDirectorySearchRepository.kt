/*
 * Suspends on the directory GET and packs the outcome into an ApiResponse that holds either the
 * response or an error text. Both callbacks resume normally, so the caller checks the error field
 * instead of catching.
 */
package repository

import api.ApiResponse
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.ResidentResponse
import common.ApiRequest
import common.PrefKeys
import kotlinx.coroutines.suspendCancellableCoroutine
import network.ApiCallback
import kotlin.coroutines.resume

/** Pages of the society's resident directory from the backend, filtered by a search text. */
class ResidentDirectorySearchRepository {

    /**
     * page, pageSize and the filter flag all travel as strings; a filter of true is sent as
     * "true".
     */
    suspend fun fetchDirectory(
        societyId: String,
        page: String,
        pageSize: String,
        query: String,
        filter: Boolean
    ): ApiResponse<ResidentResponse> = suspendCancellableCoroutine { continuation ->
        val params = hashMapOf(
            "societyId" to societyId, "page" to page, "pageSize" to pageSize,
            "query" to query, "filter" to filter.toString()
        )
        ApiRequest(PrefKeys.RESIDENT_DIRECTORY_URL, params, Request.Method.GET, object : ApiCallback<ResidentResponse> {
            override fun onSuccess(response: ResidentResponse?) {
                // Only sts 1 counts as success. Otherwise the error text is the answer's msg, or
                // "no answer" when the answer or its msg is null.
                continuation.resume(
                    if (response != null && response.sts == 1) ApiResponse(response, null)
                    else ApiResponse(null, response?.msg ?: "no answer")
                )
            }

            override fun onError(error: VolleyError?) {
                // A transport failure becomes the error's toString, or "request failed" when the
                // error is null.
                continuation.resume(ApiResponse(null, error?.toString() ?: "request failed"))
            }
        }, ResidentResponse::class.java).execute()
    }
}
