package com.app.nobrokerhood.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.DynamicWebFragment

/**
 * Shows a web page (extra `url`) under the toolbar in the URL's [DynamicWebFragment]. The page can
 * resize its banner through the `BannerBridge` JavaScript interface.
 */
open class HybridGenericActivity : TitledActivity(), DynamicWebFragment.Parent {

    private var banner: DynamicWebFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no url, no fragment is added and banner stays null, so onStart does nothing.
        val url = intent.getStringExtra("url") ?: return
        val fragment = DynamicWebFragment.getInstance(url)
        fragment.parent = this
        // commitNow adds the fragment synchronously, so it is in place before banner points at it.
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitNow()
        banner = fragment
    }

    override fun onStart() {
        super.onStart()
        // The fragment's web view exists from here on.
        val fragment = banner ?: return
        // The interface is added before init because a WebView exposes an added interface only
        // from the next page load. onStart repeats on every return, so the page is loaded again
        // each time.
        fragment.webView.addJavascriptInterface(BannerBridge(fragment), "BannerBridge")
        // The url is non-null here, because banner is set only when onCreate found one.
        fragment.init(intent.getStringExtra("url")!!)
    }

    /** Sizes the banner in dp; no width keeps the screen's width, and expanding fills the screen. */
    override fun resizeLayout(width: Double?, height: Double, shouldExpand: Boolean?) {
        val view = banner?.view ?: return
        // For example, 100 dp at density 2.0 gives 200 px; fractions are cut off by toInt.
        fun px(dp: Double) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
        view.layoutParams = FrameLayout.LayoutParams(
            width?.let { px(it) } ?: ViewGroup.LayoutParams.MATCH_PARENT,
            if (shouldExpand == true) ViewGroup.LayoutParams.MATCH_PARENT else px(height)
        )
    }

    /** What the page calls (on the web view's thread) to size its banner; a width of 0 or less means none. */
    class BannerBridge(private val banner: DynamicWebFragment) {
        @JavascriptInterface
        fun resizeBanner(width: Double, height: Double, shouldExpand: Boolean) =
            banner.resizeWebViewBanner(if (width > 0) width else null, height, shouldExpand)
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
