/*
 * Checks where the launcher screen sends the user. Signed in, it forwards to Home with the
 * deeplink extra and finishes; signed out, it stays put; an unknown user id is never stored. Each
 * test seeds the backend replacement through TestSupport before it builds activities with
 * Robolectric.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.os.Looper
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import utils.AnalyticsTracker

/**
 * Native graphics mode lets the screenshot draw real pixels, and the qualifiers fix a 360 by 640
 * dp screen at xhdpi.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    /** The start command: signed in, the launcher hands on to Home, whose screen is written to target/screenshots. */
    @Test
    fun signedInUserLandsOnHome() {
        TestSupport.signIn()
        // The launcher's MAIN intent carries a deeplink extra, so the test can check that the
        // splash passes it on unchanged.
        val launch = Intent(Intent.ACTION_MAIN).putExtra("deeplink", "NOTICE")
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals("NOTICE", next.getStringExtra("deeplink"))
        assertTrue(splash.isFinishing)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // The action bar title comes from the user data that signIn stored for user1.
        assertEquals("Asha Rao", home.supportActionBar!!.title)
        // Sampling every second row and column, more than 500 pixels must differ from the
        // bottom-left pixel, or the screen counts as blank.
        assertTrue("home screen looks blank", TestSupport.screenshot(home, "home") > 500)
    }

    @Test
    fun signedOutUserStaysOnSplash() {
        TestSupport.backend()
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun unknownUserIsNotStored() {
        TestSupport.backend()
        val app = RuntimeEnvironment.getApplication()
        var saved = false
        AnalyticsTracker.getInstance().saveUserData(app, { saved = true }, "nobody")
        // Nothing signals a refusal, so the test sleeps while the request is answered, then idles
        // the main looper to run any posted callback before it checks that none fired.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(saved)
        assertNull(AnalyticsTracker.getInstance().getUserData(app))
    }
}
