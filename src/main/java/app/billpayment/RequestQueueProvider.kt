package app.billpayment

import com.android.volley.Request

/** How an API client's request goes on the app's queue: as a POST form or a GET query. */
enum class RequestQueueProvider(private val method: Int) {
    PostRequestMode(Request.Method.POST),
    GetRequestMode(Request.Method.GET);

    /**
     * Gives the Volley Request.Method constant to use when building the request.
     */
    fun getMethod(): Int = method
}
