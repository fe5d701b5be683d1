/*
 * Checks the web screen that hosts a banner. It loads the url extra, hides its loader when the
 * page finishes, and resizes its content when the page calls the BannerBridge interface.
 * Robolectric runs no page, so the tests call the WebViewClient's onPageFinished and the bridge
 * methods themselves.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.app.nobrokerhood.activities.HybridGenericActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebBannerTest {

    private fun open(url: String): HybridGenericActivity {
        TestSupport.signIn()
        return Robolectric.buildActivity(HybridGenericActivity::class.java, Intent().putExtra("url", url)).setup().get()
    }

    @Test
    fun bannerLoadsItsUrlAndResizesWhenThePageAsks() {
        val page = open("https://offers.example/banner?slot=home")
        val web = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://offers.example/banner?slot=home", shadowOf(web).lastLoadedUrl)
        val loader = page.findViewById<View>(R.id.loader)
        assertEquals(View.VISIBLE, loader.visibility)
        // Finishing the page is what hides the loader.
        shadowOf(web).webViewClient.onPageFinished(web, "https://offers.example/banner?slot=home")
        assertEquals(View.GONE, loader.visibility)

        // This is the object the activity registered under "BannerBridge", called here as the
        // page's script would call it.
        val bridge = shadowOf(web).getJavascriptInterface("BannerBridge") as HybridGenericActivity.BannerBridge
        bridge.resizeBanner(0.0, 120.0, false)
        // The test idles because the resize takes effect on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val banner = page.findViewById<View>(R.id.content_frame).let { (it as android.view.ViewGroup).getChildAt(0) }
        // 120 at xhdpi (density 2) gives a height of 240 px, and width -1 is MATCH_PARENT; with
        // the flag false, the second value sets the height.
        assertEquals(240, banner.layoutParams.height)
        assertEquals(-1, banner.layoutParams.width)

        bridge.resizeBanner(300.0, 120.0, true)
        shadowOf(Looper.getMainLooper()).idle()
        // With the flag true, the first value sets the width, 300 × 2 = 600 px, and the height
        // goes back to MATCH_PARENT.
        assertEquals(600, banner.layoutParams.width)
        assertEquals(-1, banner.layoutParams.height)
    }

    @Test
    fun theSameUrlKeepsItsFinishedPage() {
        val page = open("https://offers.example/banner?slot=drawer")
        val web = page.findViewById<WebView>(R.id.web_view)
        shadowOf(web).webViewClient.onPageFinished(web, "https://offers.example/banner?slot=drawer")
        // Initialising again with the same URL must not show the loader over a page that has
        // already finished.
        com.app.nobrokerhood.fragments.DynamicWebFragment.getInstance("https://offers.example/banner?slot=drawer").init("https://offers.example/banner?slot=drawer")
        assertEquals(View.GONE, page.findViewById<View>(R.id.loader).visibility)
    }
}
