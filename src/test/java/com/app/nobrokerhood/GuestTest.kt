/*
 * Tests inviting a guest from recent calls. Before each test, a fake call-log ContentProvider is
 * registered under CallLog.AUTHORITY and READ_CALL_LOG is granted; then the invite screen is built
 * and its recent_calls list is read. Tapping a row must add an entry to the store's guestInvites
 * array. The four fake calls are a named +91 number, an unnamed number starting with 0, an empty
 * number and a five-digit code. The list must leave out the empty one, the two longer numbers are
 * stored as ten digits, and the short code is refused with a toast.
 */
package com.app.nobrokerhood

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CallLog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.nobrokerhood.activities.InviteGuestActivity
import com.app.nobrokerhood.app.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Inviting a guest from the phone's recent calls (INVITE tile). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class GuestTest {

    /** The phone's call log as the device would hold it. */
    class PhoneCallLog : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns the same four rows for any query, ignoring selection and sort. The values are
         * given as number, name, call type and time, so the caller's projection must list exactly
         * those four columns in that order for addRow to line up.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Times are relative to now so the shown ages stay fixed: now - 5 * 60_000 is five
            // minutes ago (shown as ", 5 min ago"), 3 * 3_600_000 is three hours and 2 *
            // 86_400_000 is two days.
            val now = System.currentTimeMillis()
            val cursor = MatrixCursor(projection)
            cursor.addRow(arrayOf("+919876543210", "Ravi Kumar", CallLog.Calls.INCOMING_TYPE, now - 5 * 60_000))
            cursor.addRow(arrayOf("09812345678", null, CallLog.Calls.OUTGOING_TYPE, now - 3 * 3_600_000))
            cursor.addRow(arrayOf("", "Private", CallLog.Calls.MISSED_TYPE, now - 4 * 3_600_000))
            cursor.addRow(arrayOf("12345", "Short Code", CallLog.Calls.INCOMING_TYPE, now - 2 * 86_400_000))
            return cursor
        }
        /**
         * The provider is read-only: the type lookup and every write return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun phone() {
        // The apartment is cleared before each test, yet the stored invite is still expected to
        // carry apt101 after signIn.
        SessionStore.apartment = null
        // Registering under the call log's authority sends the screen's CallLog queries to
        // PhoneCallLog.
        Robolectric.setupContentProvider(PhoneCallLog::class.java, CallLog.AUTHORITY)
        // The permission is granted up front, so the screen can query the log during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG)
    }

    private fun recentCalls(): RecyclerView {
        val intent = Intent(RuntimeEnvironment.getApplication(), InviteGuestActivity::class.java).putExtra("title", "Invite Guest")
        val invite = Robolectric.buildActivity(InviteGuestActivity::class.java, intent).setup().get()
        // Idling lets the recent calls load before the list is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return invite.findViewById(R.id.recent_calls)
    }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
    private fun text(list: RecyclerView, position: Int, id: Int) = row(list, position).findViewById<TextView>(id).text.toString()
    /**
     * Maps each stored invite to its phone; if the array is absent, that counts as no invites.
     */
    private fun invites() = BackendServer.start().store().getAsJsonArray("guestInvites")?.map { it.asJsonObject["phone"].asString } ?: emptyList()

    @Test
    fun tappingARecentCallInvitesThatGuest() {
        TestSupport.signIn()
        val list = recentCalls()
        // The call without a number is left out.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Ravi Kumar", text(list, 0, R.id.name_textView))
        assertEquals("+919876543210", text(list, 0, R.id.number_textview))
        // The initial is the first letter of the name.
        assertEquals("R", text(list, 0, R.id.initial_text))
        assertEquals(", 5 min ago", text(list, 0, R.id.time_text))

        row(list, 0).performClick()
        // The wait accepts any toast, and the text is checked after it, so a toast with other
        // wording fails the assertion rather than timing out.
        TestSupport.waitFor("the invite") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invite sent to Ravi Kumar", ShadowToast.getTextOfLatestToast())
        // +919876543210 is stored as the ten digits 9876543210, without the country code.
        assertEquals(listOf("9876543210"), invites())
        val stored = BackendServer.start().store().getAsJsonArray("guestInvites")[0].asJsonObject
        assertEquals("apt101", stored["apartmentId"].asString)
    }

    @Test
    fun numbersAreCutToTenDigitsAndShortOnesRefused() {
        TestSupport.signIn()
        val list = recentCalls()
        // A call with no saved name shows its number; digits get no letter initial.
        assertEquals("09812345678", text(list, 1, R.id.name_textView))
        assertEquals("", text(list, 1, R.id.initial_text))
        row(list, 1).performClick()
        TestSupport.waitFor("the invite") { invites().isNotEmpty() }
        // 09812345678 has 11 digits and is stored as 9812345678, dropping the leading 0.
        assertEquals(listOf("9812345678"), invites())

        // Resetting toasts means the next check sees only the refusal's toast.
        ShadowToast.reset()
        row(list, 2).performClick()
        // The refusal is checked straight after the tap, with no wait.
        assertEquals("invalid phone number", ShadowToast.getTextOfLatestToast())
        // Idling gives any request a chance to run; the store must still hold only the earlier
        // invite.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("9812345678"), invites())
    }
}
