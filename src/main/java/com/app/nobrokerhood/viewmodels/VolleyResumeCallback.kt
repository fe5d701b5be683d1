package com.app.nobrokerhood.viewmodels

import com.android.volley.VolleyError
import network.ApiCallback
import result.ApiResult
import kotlin.coroutines.Continuation

class VolleyResumeCallback(
    private val continuation: Continuation<Any?>,
) : ApiCallback<Any?> {
    override fun onSuccess(result: Any?) {
        // The continuation always resumes successfully; callers must check Success or Failure.
        continuation.resumeWith(Result.success(ApiResult.Done.Success(result)))
    }

    // Errors are delivered as a wrapped value, not as a failed continuation.
    override fun onError(error: VolleyError?) {
        // A null VolleyError is still wrapped, so Failure always carries an Exception.
        continuation.resumeWith(Result.success(ApiResult.Done.Failure(Exception(error))))
    }
}
