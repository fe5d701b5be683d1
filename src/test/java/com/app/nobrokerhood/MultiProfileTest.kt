/*
 * Tests the profile chooser, which receives a list of UserProfile parcels and the extras of the
 * flow that opened it. Tapping a profile stores that user, then either starts another screen or
 * finishes with a result code. pick() starts the backend, builds the activity and idles the main
 * looper so the list binds. It then taps a row and waits until the activity is finishing or has
 * started something. Profile 0 has flat A-101 and profile 1 has none, which decides between the
 * home screen and locality selection.
 */
package com.app.nobrokerhood

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.OTPVerificationActivity.RequestOtpType
import com.app.nobrokerhood.activities.SelectLocalityActivity
import com.app.nobrokerhood.models.UserProfile
import com.app.nobrokerhood.onboarding.MultiProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.SecureStorage
import utils.AnalyticsTracker

/** The profile choice that sign-in (not in this program) opens with the person's profiles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class MultiProfileTest {

    /**
     * A getter, so every use reads the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The second profile's flat is an empty string, which sends the chooser to locality selection.
     */
    private val profiles = arrayListOf(
        UserProfile("user1", "Asha Rao", "Green Meadows Residency", "A-101"),
        UserProfile("user5", "Asha Rao", "Lakeview Towers", "")
    )

    /** Opens the choice with the extras a sign-in flow hands it and taps the profile at [position]. */
    private fun pick(position: Int, vararg extras: Pair<String, Any>): MultiProfileActivity {
        TestSupport.backend()
        val intent = Intent(app, MultiProfileActivity::class.java).putParcelableArrayListExtra("profiles", profiles)
        // Only String, Boolean and RequestOtpType values become extras; a pair of any other type
        // is silently dropped.
        extras.forEach { (key, value) ->
            when (value) {
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is RequestOtpType -> intent.putExtra(key, value)
            }
        }
        val screen = Robolectric.buildActivity(MultiProfileActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.profiles_recycler_view)
        // Idling lets the RecyclerView bind its rows; findViewHolderForAdapterPosition returns
        // null until it does.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Asha Rao", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name_text).text.toString())
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Either ending counts, since some flows only return a result and others start a new
        // screen.
        TestSupport.waitFor("the user data") { screen.isFinishing || shadowOf(screen).peekNextStartedActivity() != null }
        return screen
    }

    /**
     * Null when no user has been stored, which the back-button test relies on.
     */
    private fun storedUser() = AnalyticsTracker.getInstance().getUserData(app)?.data?.id

    @Test
    fun signInWithAFlatGoesHomeWithTheDeeplink() {
        val screen = pick(0, "isFromSignin" to true, "username" to "asha@example.com", "password" to "pw", "deeplink" to "NOTICE")
        assertEquals("user1", storedUser())
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("NOTICE", home.getStringExtra("deeplink"))
        // The home intent clears the task, so the sign-in screens are not left underneath it.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The chooser also sets result code 101 for its caller while starting the next screen.
        assertEquals(101, shadowOf(screen).resultCode)
        // Coming from sign-in, the username and password are saved to SecureStorage.
        assertEquals("asha@example.com", SecureStorage.getInstance().getString(app, "user_email", null))
        assertEquals("pw", SecureStorage.getInstance().getString(app, "user_password", null))
    }

    @Test
    fun aProfileWithoutFlatsGoesToLocalitySelection() {
        val screen = pick(1, "username" to "asha@example.com")
        assertEquals("user5", storedUser())
        assertEquals(SelectLocalityActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(101, shadowOf(screen).resultCode)
    }

    @Test
    fun otpFlowsReturnTheirResultsOrGoOn() {
        // The IVR change flow finishes with its own result code and hands back the number it was
        // given as "ivrNumber".
        val ivr = pick(0, "otpSignIn" to true, "requestOtpType" to RequestOtpType.CHANGE_IVR, "ivrOrVerifyPhoneNumber" to "08041234567")
        assertEquals(28645, shadowOf(ivr).resultCode)
        assertEquals("08041234567", shadowOf(ivr).resultIntent.getStringExtra("ivrNumber"))

        val family = pick(0, "otpSignIn" to true, "requestOtpType" to RequestOtpType.FAMILY_MEMBER_ADDITION)
        assertEquals(20001, shadowOf(family).resultCode)

        // Plain OTP sign-in with a flat goes home with bundleTitleKey set, and without a flat goes
        // to locality selection with fromLogin set.
        val otp = pick(0, "otpSignIn" to true, "requestOtpType" to RequestOtpType.SIGN_IN)
        val home = shadowOf(otp).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertTrue(home.getBooleanExtra("bundleTitleKey", false))

        val noFlat = pick(1, "otpSignIn" to true, "requestOtpType" to RequestOtpType.SIGN_IN)
        val locality = shadowOf(noFlat).nextStartedActivity
        assertEquals(SelectLocalityActivity::class.java.name, locality.component!!.className)
        assertTrue(locality.getBooleanExtra("fromLogin", false))
    }

    @Test
    fun backClosesWithoutPickingAProfile() {
        TestSupport.backend()
        val intent = Intent(app, MultiProfileActivity::class.java).putParcelableArrayListExtra("profiles", profiles)
            .putExtra("showBackButton", true).putExtra("title", "Choose your flat")
        // Opened with showBackButton and a title, but no profile is tapped.
        val screen = Robolectric.buildActivity(MultiProfileActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Choose your flat", screen.findViewById<TextView>(R.id.title_text).text.toString())
        screen.findViewById<android.view.View>(R.id.back_button).performClick()
        // Back finishes the chooser without storing any user.
        assertTrue(screen.isFinishing)
        assertEquals(null, storedUser())
    }
}
