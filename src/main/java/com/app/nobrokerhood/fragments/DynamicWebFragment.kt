/*
 * Hosts a hybrid web view, cached so that there is one fragment per URL string: companion
 * getInstance hands out the instance stored in a static map until clear() empties it. init reloads
 * only when the URL changes. resizeWebViewBanner forwards size requests to the Parent callback on
 * the main thread.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DynamicWebFragment : HybridWebFragment() {
    var parent: Parent? = null

    override fun getFragmentName(): String {
        return "DynamicWebFragment"
    }

    fun init(url: String) {
        // If the same URL is passed again, nothing reloads. The loader is hidden if the page has
        // already finished, and otherwise nothing happens.
        if (this.url != url) {
            this.url = url
            loadWebViewData()
        } else if (isPageFinishedLoading) {
            hideLoader()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.setVisibility(View.GONE)
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        webView.setVerticalScrollBarEnabled(false)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun resizeWebViewBanner(width: Double?, height: Double, shouldExpand: Boolean?) {
        // Tied to lifecycleScope, so the request is dropped once the lifecycle is destroyed. The
        // switch to Main lets callers on any thread reach the UI.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                parent?.resizeLayout(width, height, shouldExpand)
            }
        }
    }

    fun interface Parent {
        fun resizeLayout(width: Double?, height: Double, shouldExpand: Boolean?)
    }

    companion object {
        /**
         * Holds a strong reference to each fragment until clear() runs.
         */
        val map = HashMap<String, DynamicWebFragment>()
        private fun create(url: String): DynamicWebFragment {
            return DynamicWebFragment()
        }

        /**
         * Calls with an equal URL return the same fragment while it stays in the map. Only the
         * creation step runs under the lock.
         */
        fun getInstance(url: String): DynamicWebFragment {
            var bannerFragment = map[url]
            if (bannerFragment == null) {
                synchronized(this) {
                    bannerFragment = create(url)
                    map[url] = bannerFragment!!
                }
            }
            return bannerFragment!!
        }

        fun clear() {
            map.clear()
        }
    }
}
