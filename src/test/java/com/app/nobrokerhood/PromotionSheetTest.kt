/*
 * Robolectric tests for the promotion bottom sheet that the home screen shows from the backend's
 * promotions. home() builds the home activity, waits for its grid fragment and then lets the
 * promotion call's answer run on the main looper, so a sheet, if any, is attached by the time the
 * test looks it up by tag. The tests check the sheet's texts, the screen its button opens, that a
 * close is stored in the promotion's closedBy and suppresses the sheet on a later home, and that
 * exactly one sheet remains after the activity is recreated.
 */
package com.app.nobrokerhood

import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.welrero.WelreRoBottomSheet
import backend.BackendServer
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PromotionSheetTest {

    /**
     * The first promotion in the store; the tests edit and read it in place.
     */
    private fun promotion() = BackendServer.start().store().getAsJsonArray("promotions")[0].asJsonObject
    private fun closedBy() = promotion().getAsJsonArray("closedBy")

    /** Home as the launcher hands on to it; waits for the grid and the promotion call's answer. */
    private fun home(controller: ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()): HomeActivity {
        val home = controller.get()
        TestSupport.waitFor("home grid") { home.supportFragmentManager.findFragmentById(R.id.home_container) != null }
        // The promotion answer comes after the grid, so the sleep gives the background call time
        // and the idle runs what it posted to the main thread.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /**
     * Null when no sheet was shown or it has been dismissed.
     */
    private fun sheet(home: HomeActivity) = home.supportFragmentManager.findFragmentByTag("WelreRoBottomSheet") as WelreRoBottomSheet?

    @Test
    fun homeShowsTheUsersPromotionWhoseCtaOpensItsScreenAndWhoseCloseIsKept() {
        TestSupport.signIn("user3", "meera@example.com")
        val home = home()
        val view = sheet(home)!!.requireView()
        assertEquals("Trusted daily help", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("First week free", view.findViewById<TextView>(R.id.tvPromotionalText).text.toString())
        val cta = view.findViewById<Button>(R.id.btn)
        assertEquals("Find daily help", cta.text.toString())

        cta.performClick()
        assertEquals(MyDailyHelpActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        view.findViewById<ImageView>(R.id.ivClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The close must remove the fragment itself, not only hide its view.
        assertNull(sheet(home))
        TestSupport.waitFor("close recorded") { closedBy().contains(JsonPrimitive("user3")) }

        // A fresh home for the same user finds the close in closedBy and shows no sheet.
        assertNull("a closed promotion is not shown again", sheet(home()))
    }

    @Test
    fun aPromotionTextWithoutAColorShowsAndTheSheetOutlivesARotation() {
        TestSupport.signIn("user3", "meera@example.com")
        // Removing the colour checks that a text without one is still shown.
        promotion().getAsJsonObject("genericContent").getAsJsonObject("subtitle").remove("color")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val subtitle = sheet(home(controller))!!.requireView().findViewById<TextView>(R.id.tvSubtitle)
        assertEquals("Verified cooks and cleaners near you", subtitle.text.toString())

        // recreate() stands in for a rotation; the restored fragment and any new promotion answer
        // must not add a second sheet.
        val rotated = home(controller.recreate())
        assertEquals(1, rotated.supportFragmentManager.fragments.count { it is WelreRoBottomSheet })
        val view = sheet(rotated)!!.requireView()
        assertEquals("Trusted daily help", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        view.findViewById<ImageView>(R.id.ivClose).performClick()
        TestSupport.waitFor("close recorded") { closedBy().contains(JsonPrimitive("user3")) }
    }
}
