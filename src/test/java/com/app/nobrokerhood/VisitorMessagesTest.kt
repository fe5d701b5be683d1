/*
 * Drives the visitors screen against three seeded messages. It checks how each row shows its time,
 * subject, text and call button, that the photo opens a pager, and how calling back depends on the
 * CALL_PHONE permission. Tests edit the backend's live store after signIn, which resets it, and
 * before open, so the screen fetches the edited data. Rows are read through their view holders
 * once all three are bound.
 */
package com.app.nobrokerhood

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.fragments.ViewPagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The 1600 dp height lets all three rows lay out at once, which open waits for and row relies on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class VisitorMessagesTest {

    /**
     * Returns the message object held in the running backend's store, so addProperty on it changes
     * what the screen will fetch.
     */
    private fun message(id: String) = BackendServer.start().store().getAsJsonArray("visitorMessages").first { it.asJsonObject["id"].asString == id }.asJsonObject

    /** The VISITORS tile's screen, once the flat's messages are listed. */
    private fun open(): Pair<VisitorsActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), VisitorsActivity::class.java).putExtra("title", "My Visitors")
        val screen = Robolectric.buildActivity(VisitorsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.message_list)
        // The rows arrive only after Volley's answer, so this idles the main looper until three
        // children are laid out.
        TestSupport.waitFor("3 messages") { list.childCount == 3 }
        return screen to list
    }

    /**
     * The double bang fails the test if row i was not bound.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    private fun dialogText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun messagesShowTimeAgoTitleTextAndPhoto() {
        TestSupport.signIn()
        // 90,000 ms ago is shown in whole minutes, as "1 min ago".
        message("vm1").addProperty("date", System.currentTimeMillis() - 90_000)
        // 25 hours ago is shown in whole days, as "1 days ago".
        message("vm2").addProperty("date", System.currentTimeMillis() - 25 * 3_600_000L)
        val (screen, list) = open()
        assertEquals("My Visitors", screen.title)
        val delivery = row(list, 0)
        assertEquals("Ravi Kumar is at the gate", text(delivery, R.id.text_subject))
        assertEquals("Parcel delivery for A-101", text(delivery, R.id.notice_des))
        assertEquals("1 min ago", text(delivery, R.id.date_text))
        assertEquals(View.VISIBLE, delivery.findViewById<View>(R.id.call_button).visibility)
        delivery.findViewById<View>(R.id.notice_image).performClick()
        val photo = shadowOf(screen).nextStartedActivity
        assertEquals(ViewPagerActivity::class.java.name, photo.component!!.className)
        // The expected URL is the app's bundled default_user drawable.
        assertEquals(listOf("android.resource://com.app.nobrokerhood/drawable/default_user"), photo.getStringArrayListExtra("urls"))

        // A verification message shows its long text; "+91" alone is no number to call.
        val verification = row(list, 1)
        assertEquals("Sunita was let in with your passcode.", text(verification, R.id.notice_des))
        assertEquals("1 days ago", text(verification, R.id.date_text))
        assertEquals(View.GONE, verification.findViewById<View>(R.id.call_button).visibility)

        // A message without content still shows, with dashes.
        val empty = row(list, 2)
        assertEquals("--", text(empty, R.id.text_subject))
        assertEquals("--", text(empty, R.id.notice_des))
        assertEquals(View.GONE, empty.findViewById<View>(R.id.call_button).visibility)
        assertTrue("visitor messages look blank", TestSupport.screenshot(screen, "visitor_messages") > 500)
    }

    @Test
    fun callBackWithThePermission() {
        TestSupport.signIn()
        // The permission is granted before the screen opens, so the click starts the call without
        // a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val (screen, list) = open()
        row(list, 0).findViewById<View>(R.id.call_button).performClick()
        val call = shadowOf(screen).nextStartedActivity
        // ACTION_CALL dials straight away, using the number of the first message.
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:9000000010", call.dataString)
    }

    /** Without the permission a dialog asks first; once it is refused, the dialog points to the settings. */
    @Test
    fun callBackWithoutThePermissionAsksFirst() {
        TestSupport.signIn()
        val (screen, list) = open()
        val call = row(list, 0).findViewById<View>(R.id.call_button)
        call.performClick()
        // Idling lets the posted dialog show before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Allow phone calls so that you can call your visitors back.", dialogText())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val asked = shadowOf(screen).lastRequestedPermission
        // 2204 is the request code that the screen must also accept in the
        // onRequestPermissionsResult calls below.
        assertEquals(2204, asked.requestCode)
        assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        // Asking for the permission must not start a call by itself.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(screen).nextStartedActivity?.action)

        // Delivers a refusal as the system would, so the next click shows the settings dialog
        // instead of asking again.
        screen.onRequestPermissionsResult(2204, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        call.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Phone calls are not allowed. Turn the phone permission on in the app's settings.", dialogText())

        // The shadow permission is granted too, so the app's own check agrees with the granted
        // result delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        screen.onRequestPermissionsResult(2204, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // No second click is made: the granted result alone starts the call to the number that was
        // tapped earlier.
        assertEquals("tel:9000000010", shadowOf(screen).nextStartedActivity.dataString)
    }
}
