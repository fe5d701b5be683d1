package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.app.nobrokerhood.R

/**
 * Shows [url] in a web view, with the page's load progress in [progressBar] and a loader over the
 * page until it has finished loading.
 */
open class HybridWebFragment : SuperFragment() {
    /**
     * Must be set before loadWebViewData, which throws on null.
     */
    var url: String? = null
    /**
     * True from onPageFinished until the next loadWebViewData.
     */
    var isPageFinishedLoading = false
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    private lateinit var loader: View

    override fun getFragmentName(): String = "HybridWebFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_hybrid_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.web_view)
        progressBar = view.findViewById(R.id.progress_bar)
        loader = view.findViewById(R.id.loader)
        webView.settings.javaScriptEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // WebChromeClient reports progress as 0 to 100.
                progressBar.progress = newProgress
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // This may run more than once for a page; every call hides the loader.
            override fun onPageFinished(view: WebView, url: String) {
                isPageFinishedLoading = true
                hideLoader()
            }
        }
        // A new view of a fragment that already has its URL shows that page again.
        if (url != null) loadWebViewData()
    }

    /**
     * Needs onViewCreated to have run, or the lateinit views throw. Resets the flag and shows the
     * loader before loading.
     */
    fun loadWebViewData() {
        isPageFinishedLoading = false
        loader.visibility = View.VISIBLE
        webView.loadUrl(url!!)
    }

    fun hideLoader() {
        loader.visibility = View.GONE
    }
}
