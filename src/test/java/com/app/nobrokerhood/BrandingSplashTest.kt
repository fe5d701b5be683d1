/*
 * Robolectric tests of the branding step after launch. With user3 signed in, DoorSplashScreen
 * starts FullLottieBrandingActivity, which plays the Lottie animation from the user's data and
 * then starts HomeActivity. homeStarts drains the started intents, asserting that each one is
 * HomeActivity, and returns how many there were. This lets each test demand exactly one home
 * start, whether the animation plays, cannot load, or has no URL.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.os.Looper
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.FullLottieBrandingActivity
import com.app.nobrokerhood.activities.HomeActivity
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import utils.AnalyticsTracker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BrandingSplashTest {

    /** Meera's society config carries a branding animation; the launcher opens it first. */
    private fun launchBranding(): FullLottieBrandingActivity {
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(FullLottieBrandingActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(FullLottieBrandingActivity::class.java, next).setup().get()
    }

    private fun homeStarts(activity: FullLottieBrandingActivity): Int {
        var count = 0
        while (true) {
            // nextStartedActivity removes each intent it returns, so the loop drains the queue and
            // counts every start, duplicates included.
            val next = shadowOf(activity).nextStartedActivity ?: return count
            assertEquals(HomeActivity::class.java.name, next.component!!.className)
            count++
        }
    }

    @Test
    fun brandingAnimationPlaysThenHomeOpens() {
        TestSupport.signIn("user3", "meera@example.com")
        val branding = launchBranding()
        val view = branding.findViewById<LottieAnimationView>(R.id.lottieView)
        TestSupport.waitFor("animation") { view.composition != null }
        // The loaded animation lasts 1000 ms, within 1 ms, so the 2 s of idling below covers its
        // end.
        assertEquals(1000f, view.composition!!.duration, 1f)
        assertEquals(View.VISIBLE, view.visibility)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, homeStarts(branding))
        assertTrue(branding.isFinishing)
    }

    /** An unreachable URL, and an animation the file host does not hold. */
    @Test
    fun anAnimationThatCannotBeLoadedOpensHomeOnce() {
        TestSupport.signIn("user3", "meera@example.com")
        // The URL is changed in the backend's user record, then saveUserData is called and
        // awaited, so the app holds the new URL before launch.
        val user = BackendServer.start().store().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asString == "user3" }
        for (url in listOf("https://cdn.example.com/no-such/animation.json", "https://cdn.example.com/branding/missing.json")) {
            user.addProperty("brandingAnimationUrl", url)
            var saved = false
            AnalyticsTracker.getInstance().saveUserData(RuntimeEnvironment.getApplication(), { saved = true }, "user3")
            TestSupport.waitFor("user data") { saved }

            val branding = launchBranding()
            TestSupport.waitFor("home") { branding.isFinishing }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // The URL is the assertion message, so a failure shows which of the two cases broke.
            assertEquals(url, 1, homeStarts(branding))
        }
    }

    @Test
    fun noAnimationUrlOpensHomeOnce() {
        TestSupport.signIn("user3", "meera@example.com")
        // Started directly with no extras, unlike the intent the splash passes in launchBranding.
        val branding = Robolectric.buildActivity(FullLottieBrandingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, homeStarts(branding))
    }
}
