package utils

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The app's web view for hybrid pages and nudges. The page talks to the app through the
 * `HoodBridge` JavaScript interface: it closes its nudge, opens a hybrid or a native page, and
 * reads the data the app has sent it.
 */
@SuppressLint("SetJavaScriptEnabled")
class HoodWebView(context: Context) : WebView(context) {

    interface NudgeListener {
        fun onClose()
    }

    interface WebCallBackListener {
        fun loadHybridPage(url: String?)
        fun loadNativePage(PCN: String?)
    }

    /**
     * Each listener slot holds one listener, and a later set replaces the earlier one. Events
     * arriving with no listener set are dropped.
     */
    private var nudgeListener: NudgeListener? = null
    private var webCallBackListener: WebCallBackListener? = null
    /**
     * Values stay until the same key is sent again. getData gives null for a key never sent.
     */
    private val data = HashMap<String, String>()

    init {
        settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webViewClient = WebViewClient()
        // Page scripts call the bridge by this name. Only methods marked @JavascriptInterface are
        // reachable from it.
        addJavascriptInterface(Bridge(), "HoodBridge")
    }

    fun setNudgeListener(listener: NudgeListener) {
        nudgeListener = listener
    }

    fun setWebCallBackListener(listener: WebCallBackListener) {
        webCallBackListener = listener
    }

    /** Hands the page a value under the key; the page reads it with HoodBridge.getData(key). */
    fun sendData(key: String, value: String) {
        data[key] = value
    }

    /** What the page calls, on the web view's thread; each call is handed to the main thread. */
    inner class Bridge {
        @JavascriptInterface
        fun close() {
            // post runs the listener on the view's main thread, so listeners may touch views.
            post { nudgeListener?.onClose() }
        }

        @JavascriptInterface
        fun openHybridPage(url: String?) {
            post { webCallBackListener?.loadHybridPage(url) }
        }

        @JavascriptInterface
        fun openNativePage(pcn: String?) {
            post { webCallBackListener?.loadNativePage(pcn) }
        }

        @JavascriptInterface
        fun getData(key: String): String? = data[key]
    }
}
