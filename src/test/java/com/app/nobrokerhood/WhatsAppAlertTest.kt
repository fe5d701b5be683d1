/*
 * Checks the WhatsApp alert dialog shown over Home. It appears only when the society's config
 * carries an offer, its buttons write the user's choice to the backend, and once alerts are turned
 * on it is not shown again. The helpers read the backend's live store: they add the offer after
 * signIn has reset it and look up user1 afresh on each call.
 */
package com.app.nobrokerhood

import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.BackendServer
import com.app.nobrokerhood.activities.HomeActivity
import com.google.gson.JsonObject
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
import storage.SecureStorage

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WhatsAppAlertTest {

    private fun store() = BackendServer.start().store()

    private fun user1(): JsonObject = store().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asString == "user1" }

    /** Signed in, with the society's config offering WhatsApp alerts. */
    private fun signInWithOffer() {
        TestSupport.signIn()
        val offer = JsonObject()
        offer.addProperty("title", "WhatsApp alerts")
        // The %s is filled with the user's phone number, 9000000001 in the seed data.
        offer.addProperty("message", "Dues reminders on %s")
        offer.addProperty("button_text", "Turn on")
        // The offer is added after signIn, because signIn's backend reset would otherwise drop it.
        store().getAsJsonArray("societies")[0].asJsonObject.add("whatsAppAlert", offer)
    }

    private fun alertOverHome(): DialogFragment? {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Home's grid appears only after the backend answers, and the extra idle then lets a
        // pending dialog commit before it is looked up by tag.
        TestSupport.waitFor("home grid") { home.supportFragmentManager.findFragmentById(R.id.home_container) != null }
        shadowOf(Looper.getMainLooper()).idle()
        return home.supportFragmentManager.findFragmentByTag("DialogWhatsAppAlert") as DialogFragment?
    }

    @Test
    fun turningAlertsOnReachesTheBackendAndIsAskedOnce() {
        signInWithOffer()
        val alert = alertOverHome()!!
        val view = alert.requireView()
        assertEquals("WhatsApp alerts", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Dues reminders on 9000000001", view.findViewById<TextView>(R.id.tv_message).text.toString())
        val button = view.findViewById<Button>(R.id.whatsapp_alert_btn)
        assertEquals("Turn on", button.text.toString())

        button.performClick()
        // The choice reaches the backend asynchronously, so the test waits for the field to appear
        // on user1.
        TestSupport.waitFor("alert status") { user1().has("whatsAppAlerts") }
        assertTrue(user1()["whatsAppAlerts"].asBoolean)
        // A stored alertShownTime above zero records that the alert was shown.
        assertTrue(SecureStorage.getInstance().getLong(RuntimeEnvironment.getApplication(), "alertShownTime", 0L) > 0L)
        // Waits until the backend answer has been handled, which clears HomeActivity.isForeground,
        // before a second Home is built.
        TestSupport.waitFor("the answer resets isForeground") { !HomeActivity.isForeground }

        // A second Home shows no alert, so the user is asked only once.
        assertNull(alertOverHome())
    }

    @Test
    fun closingTurnsAlertsOff() {
        signInWithOffer()
        alertOverHome()!!.requireView().findViewById<ImageView>(R.id.img_cross).performClick()
        TestSupport.waitFor("alert status") { user1().has("whatsAppAlerts") }
        // Closing with the cross stores false rather than leaving the field unset.
        assertFalse(user1()["whatsAppAlerts"].asBoolean)
    }

    @Test
    fun noOfferNoAlert() {
        TestSupport.signIn()
        // Without a whatsAppAlert entry in the config, no dialog is added.
        assertNull(alertOverHome())
    }
}
