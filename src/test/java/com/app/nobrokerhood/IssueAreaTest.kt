/*
 * Tests the issueAreaActivity picker in two ways: as the new-ticket screen opens it from the
 * CREATE_TICKET deep link, and when it is started directly with an "issue_area_list" extra. The
 * picker puts the signed-in user's flat ahead of the given areas unless HIDE_APARTMENT_AREA is
 * set, and filters by a case-insensitive name prefix. A tap finishes the picker with RESULT_OK and
 * the chosen IssueArea under "selected_area_location". The helpers read names from the adapter's
 * data and tap rows after forcing a layout.
 */
package com.app.nobrokerhood

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapters.GenericRecyclerAdapter
import com.app.nobrokerhood.activities.CreateTicketActivity
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.issueAreaActivity
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.models.IssueArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The issue-area picker that a new ticket (CREATE_TICKET deep link) opens for its area. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class IssueAreaTest {

    @Before
    fun freshSession() {
        // The apartment and society live in process-wide SessionStore state, so they are cleared
        // before each test.
        SessionStore.apartment = null
        SessionStore.setSocietyId(null)
    }

    /** The new-ticket screen as the deep link opens it, once the society's areas have arrived. */
    private fun createTicket(): CreateTicketActivity {
        val launch = Intent(Intent.ACTION_MAIN).putExtra("deeplink", "CREATE_TICKET")
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The chain runs splash screen, then Home, then the ticket screen, each built from the
        // intent the previous one started; the idle lets Home's deep link start the ticket screen.
        val ticket = Robolectric.buildActivity(CreateTicketActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The area field is enabled only once the society's areas have arrived, so its enabled
        // state is the signal to wait for.
        TestSupport.waitFor("issue areas") { ticket.findViewById<View>(R.id.selected_area).isEnabled }
        return ticket
    }

    private fun picker(intent: Intent): issueAreaActivity {
        val picker = Robolectric.buildActivity(issueAreaActivity::class.java, intent).setup().get()
        // Idling lets the picker fill its adapter before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return picker
    }

    @Suppress("UNCHECKED_CAST")
    private fun names(picker: Activity): List<String> {
        // Names come from the adapter's data, not from views, so rows that were never laid out
        // still count.
        val adapter = picker.findViewById<RecyclerView>(R.id.recycler_view).adapter as GenericRecyclerAdapter<IssueArea>
        return (0 until adapter.itemCount).map { adapter.data[it].name }
    }

    private fun tap(picker: Activity, position: Int): IssueArea {
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView creates view holders only after layout. The tall layout makes every test
        // row exist, because findViewHolderForAdapterPosition returns null for rows that have not
        // been laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The untyped getParcelableExtra is deprecated on newer APIs, hence the suppression.
        @Suppress("DEPRECATION")
        return shadowOf(picker).resultIntent.getParcelableExtra("selected_area_location")!!
    }

    private fun search(picker: Activity, text: String): List<String> {
        // Setting the text triggers the filter; the idle lets its result reach the adapter.
        picker.findViewById<EditText>(R.id.search_edit_text).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
        return names(picker)
    }

    @Test
    fun theTappedAreaShowsOnTheNewTicket() {
        TestSupport.signIn()
        val ticket = createTicket()
        ticket.findViewById<View>(R.id.selected_area).performClick()
        val started = shadowOf(ticket).nextStartedActivityForResult
        val picker = picker(started.intent)
        assertEquals("Select Area", picker.findViewById<TextView>(R.id.title).text.toString())
        // The signed-in user's flat comes first, then the society's areas.
        assertEquals(listOf("A-101", "Block A", "Block B", "Clubhouse", "Swimming Pool"), names(picker))

        // Position 3 is "Clubhouse" because the flat takes position 0.
        val area = tap(picker, 3)
        assertEquals("Clubhouse", area.name)
        // The picker's result intent is handed back to the ticket screen as its activity result.
        shadowOf(ticket).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("Clubhouse", ticket.findViewById<TextView>(R.id.selected_area).text.toString())
    }

    @Test
    fun searchMatchesTheNamePrefixIgnoringCaseAndATapReturnsTheMatch() {
        TestSupport.signIn()
        // Ids follow list position, so "Swimming Pool" gets ia2.
        val areas = arrayListOf("Block A", "Clubhouse", "Swimming Pool").mapIndexed { i, name ->
            IssueArea().apply { id = "ia$i"; this.name = name; areaType = "COMMON_AREA" }
        }
        val picker = picker(Intent(RuntimeEnvironment.getApplication(), issueAreaActivity::class.java)
            .putParcelableArrayListExtra("issue_area_list", ArrayList(areas)))
        picker.findViewById<View>(R.id.search_icon).performClick()
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.search_edit_text).visibility)

        assertEquals(listOf("Block A"), search(picker, "bl"))
        // "a-1" is a prefix of the flat "A-101" but not of "Block A", so only the flat matches.
        assertEquals(listOf("A-101"), search(picker, "a-1"))
        // "ock" is inside "Block A" but not at its start.
        assertEquals(emptyList<String>(), search(picker, "ock"))
        // The empty view shows when no name matches and is hidden again once one does.
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(listOf("Swimming Pool"), search(picker, "SWIM"))
        assertEquals(View.GONE, picker.findViewById<View>(R.id.empty_view).visibility)

        // Back first closes the search and brings the whole list back.
        picker.findViewById<View>(R.id.back_arrow).performClick()
        // Four rows: the flat plus the three areas passed in.
        assertEquals(4, names(picker).size)
        assertEquals(false, picker.isFinishing)
        search(picker, "swim")
        // After filtering by "swim", position 0 is Swimming Pool. A tap returns the filtered item,
        // not the item at that index of the full list.
        assertEquals("ia2", tap(picker, 0).id)
    }

    @Test
    fun withoutAreasOrAFlatThePickerOpensEmpty() {
        // No sign-in and no extra, so there is no flat and there are no areas.
        val picker = picker(Intent(RuntimeEnvironment.getApplication(), issueAreaActivity::class.java))
        assertEquals(emptyList<String>(), names(picker))
    }

    @Test
    fun theFlatIsLeftOutWhenTheSocietyHidesIt() {
        TestSupport.signIn()
        // The flag is written as the string "true" straight into the "secure_storage" shared
        // prefs.
        RuntimeEnvironment.getApplication().getSharedPreferences("secure_storage", Context.MODE_PRIVATE).edit()
            .putString("HIDE_APARTMENT_AREA", "true").commit()
        val area = IssueArea().apply { id = "ia1"; name = "Clubhouse" }
        val picker = picker(Intent(RuntimeEnvironment.getApplication(), issueAreaActivity::class.java)
            .putParcelableArrayListExtra("issue_area_list", arrayListOf(area)))
        assertEquals(listOf("Clubhouse"), names(picker))
    }
}
