package util

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A page shown inside the side drawer. Links tapped in it are handed to the host: web links to
 * [WebCallBackListener.loadHybridPage], app links (any other scheme) to [WebCallBackListener.loadNativePage].
 */
open class DrawerWebView(context: Context) : WebView(context) {

    interface WebCallBackListener {
        fun loadHybridPage(url: String)
        fun loadNativePage(url: String)
    }

    private var listener: WebCallBackListener? = null

    init {
        webViewClient = object : WebViewClient() {
            // Returning true keeps the WebView from loading the link itself. With no listener set,
            // it loads in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                openLink(request.url.toString())
        }
    }

    fun setWebCallBackListener(listener: WebCallBackListener) {
        this.listener = listener
    }

    /** Hands a tapped link to the host; true when the host took it. */
    fun openLink(url: String): Boolean {
        val host = listener ?: return false
        if (url.startsWith("http://") || url.startsWith("https://")) host.loadHybridPage(url) else host.loadNativePage(url)
        return true
    }
}
