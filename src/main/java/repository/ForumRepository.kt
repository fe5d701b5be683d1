/*
 * Turns the callback-based ApiRequest for a forum post's nudge into a suspend function. The post
 * and society fields go as POST parameters. The callback then resumes the coroutine once, either
 * with the nudge or with an exception, which reaches the caller's try/catch.
 */
package repository

import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeRequestModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeResponseModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeResponseWrapper
import common.ApiRequest
import common.PrefKeys
import kotlinx.coroutines.suspendCancellableCoroutine
import network.ApiCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** The forum's backend calls. */
class ForumRepository {

    /** The nudge that the backend has for a forum post; fails when it has none or the call fails. */
    suspend fun getNudge(request: ForumNudgeRequestModel): ForumNudgeResponseModel = suspendCancellableCoroutine { continuation ->
        val params = hashMapOf(
            "forumId" to request.forumId, "forumTitle" to request.forumTitle,
            "forumDesc" to request.forumDesc, "societyId" to request.societyId
        )
        ApiRequest(PrefKeys.FORUM_NUDGE_URL, params, Request.Method.POST, object : ApiCallback<ForumNudgeResponseWrapper> {
            override fun onSuccess(response: ForumNudgeResponseWrapper?) {
                val nudge: ForumNudgeResponseModel? = response?.data
                // The call succeeds only with status 1 and non-null data. Otherwise the backend's
                // msg, or "no nudge" when msg is null, becomes the exception message. For example,
                // sts 0 with msg "x" throws IllegalStateException("x").
                if (response?.sts == 1 && nudge != null) continuation.resume(nudge)
                else continuation.resumeWithException(IllegalStateException(response?.msg ?: "no nudge"))
            }

            override fun onError(error: VolleyError?) {
                // A null Volley error is replaced by a new one, so the caller always gets an
                // exception to catch.
                continuation.resumeWithException(error ?: VolleyError("request failed"))
            }
        }, ForumNudgeResponseWrapper::class.java).execute()
    }
}
