package com.app.nobrokerhood.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.app.nobrokerhood.R

/** Shows a web page (extra `url`) in a web view under the toolbar. */
open class HybridGenericActivity : TitledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        findViewById<FrameLayout>(R.id.content_frame).addView(webView)
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, url: String?) {
            context?.startActivity(Intent(context, HybridGenericActivity::class.java).putExtra("url", url))
        }

        @JvmStatic
        fun openInHybrid(activity: android.app.Activity?, url: String?) = start(activity, url)
    }
}
