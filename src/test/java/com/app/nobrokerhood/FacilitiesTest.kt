/*
 * Robolectric tests of FacilitiesActivity's booking lists against the in-process backend, whose
 * facilityBookings and classBookings arrays the tests edit and read back. Screens are built either
 * from FacilitiesActivity's intent factories (open) or through the deep-link chain
 * DoorSplashScreen → HomeActivity → FacilitiesActivity (fromLink). Both paths end in show, which
 * waits until booking_list has laid out the expected rows. The tests check headers, dates, amounts
 * and statuses, rows reused while scrolling, the invitation countdown and time-out, accepting and
 * rejecting, cancelling, bills, and class bookings with their class page.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration

/**
 * The 1600dp height lets all six rows of the default list be laid out together.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class FacilitiesTest {

    /** The facilities screen as the FACILITY_FEATURE tile opens it, once [count] rows are listed. */
    private fun open(count: Int, entry: FacilitiesActivity.EntryPoint? = null): Pair<FacilitiesActivity, RecyclerView> {
        // With no entry point the default bookings list is built; an EntryPoint such as CLASS goes
        // through createIntent instead.
        val intent = if (entry == null) FacilitiesActivity.newIntent(RuntimeEnvironment.getApplication(), "soc1", "apt101", false, null, null)
        else FacilitiesActivity.createIntent(RuntimeEnvironment.getApplication(), "soc1", "apt101", true, entry, null)
        return show(intent, count)
    }

    /** The facilities screen that the launcher's deep link [link] opens through Home. */
    private fun fromLink(link: String, count: Int): Pair<FacilitiesActivity, RecyclerView> {
        // The splash screen receives the deep link and starts Home; Home is built from that
        // recorded intent, and idling lets it handle the link and start FacilitiesActivity, whose
        // intent goes to show.
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, Intent(Intent.ACTION_MAIN).putExtra("deeplink", link)).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return show(shadowOf(home).nextStartedActivity, count)
    }

    private fun show(intent: Intent, count: Int): Pair<FacilitiesActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(FacilitiesActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.booking_list)
        // Besides the count, the last position must have a holder, so that row(list, count - 1)
        // cannot fail on its !!.
        TestSupport.waitFor("$count rows") { list.childCount == count && list.findViewHolderForAdapterPosition(count - 1) != null }
        return screen to list
    }

    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads a booking by id from the given store array; first throws if the id is absent.
     */
    private fun booking(id: String, list: String = "facilityBookings"): JsonObject =
        BackendServer.start().store().getAsJsonArray(list).first { it.asJsonObject["id"].asString == id }.asJsonObject

    @Test
    fun myBookingsShowHeadersAmountsStatusDatesAndTimes() {
        TestSupport.signIn()
        val (screen, list) = open(6)
        // Headers are plain TextViews: "Upcoming" at 0 with three bookings below it, and "Past" at
        // 4 with one booking.
        assertEquals("Upcoming", (row(list, 0) as TextView).text.toString())
        assertEquals("Past", (row(list, 4) as TextView).text.toString())

        val hall = row(list, 1)
        assertEquals("Clubhouse Hall", text(hall, R.id.facility_name))
        assertEquals("Jan 13, 2030", text(hall, R.id.booking_date))
        assertEquals("10:00 AM - 12:00 PM", text(hall, R.id.time_range))
        assertEquals("₹1,000", text(hall, R.id.amount_text))
        assertEquals("₹1,180", text(hall, R.id.total_text))
        assertEquals("Confirmed", text(hall, R.id.booking_status))
        assertTrue(shown(hall, R.id.booking_status) && shown(hall, R.id.cancel_button) && shown(hall, R.id.view_bill))
        assertTrue("a long description folds", shown(hall, R.id.expand_toggle))

        // A guest room for several days, still to be paid: no status and no cancel until it is.
        val room = row(list, 3)
        // A booking spanning several days shows "(+2 days)" after its times and a separate end
        // date line.
        assertEquals("12:00 PM - 11:00 AM (+2 days)", text(room, R.id.time_range))
        assertEquals("- Feb 12, 2030", text(room, R.id.booking_end_date))
        assertTrue(!shown(room, R.id.booking_status) && !shown(room, R.id.cancel_button) && shown(room, R.id.view_bill))
        assertTrue(!shown(room, R.id.expand_toggle))

        // Another resident's invitation whose approval window closed long ago.
        val court = row(list, 2)
        assertEquals("Tennis Court", text(court, R.id.facility_name))
        assertEquals("Timed Out", text(court, R.id.approval_status))
        // The invitee's row shows no amount.
        assertEquals("", text(court, R.id.amount_text))
        assertTrue(!shown(court, R.id.reject_button) && !shown(court, R.id.timer_text))

        assertEquals("May 01, 2024", text(row(list, 5), R.id.booking_date))
        assertTrue(!shown(row(list, 5), R.id.cancel_button))
        assertTrue("bookings look blank", TestSupport.screenshot(screen, "my_bookings") > 500)
    }

    /** A longer list on a short screen, scrolled down and up: each row shows its own booking's status and end date. */
    @Test
    @Config(qualifiers = "w360dp-h400dp-xhdpi")
    fun scrolledRowsShowTheirOwnStatusAndEndDate() {
        TestSupport.signIn()
        val all = BackendServer.start().store().getAsJsonArray("facilityBookings")
        // Copies the first three bookings twice each (k % 3 cycles 0, 1, 2), with ids copy0 to
        // copy5.
        for (k in 0 until 6) all.add(all[k % 3].deepCopy().also { it.asJsonObject.addProperty("id", "copy$k") })
        val screen = Robolectric.buildActivity(FacilitiesActivity::class.java, FacilitiesActivity.newIntent(RuntimeEnvironment.getApplication(), "soc1", "apt101", false, null, null)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.booking_list)
        TestSupport.waitFor("12 rows") { list.adapter!!.itemCount == 12 && list.childCount > 0 }
        val seen = HashSet<String>()
        // Thirty scrolls of 150px down, then thirty of 150px back up.
        for (dy in List(30) { 150 } + List(30) { -150 }) {
            list.scrollBy(0, dy)
            shadowOf(Looper.getMainLooper()).idle()
            // Header rows are bare TextViews and are skipped.
            for (i in 0 until list.childCount) list.getChildAt(i).takeIf { it !is TextView }?.let {
                // Each row adds its name together with whether approval status and end date are
                // shown; a reused row carrying a stale value would add a combination outside the
                // three expected.
                seen.add("${text(it, R.id.facility_name)} ${shown(it, R.id.approval_status)} ${shown(it, R.id.booking_end_date)}")
            }
        }
        assertEquals(setOf("Clubhouse Hall false false", "Tennis Court true false", "Guest Room false true"), seen)
    }

    @Test
    fun pendingInvitationCountsDownAndTimesOut() {
        TestSupport.signIn()
        // 570,000 ms is 9.5 minutes, so the invitation is created that long before the screen
        // opens.
        booking("fb3").addProperty("createdOn", System.currentTimeMillis() - 570_000)
        val (_, list) = open(6)
        val court = row(list, 2)
        assertEquals("Vikram Shah invited you to this booking", text(court, R.id.approval_status))
        assertEquals("to respond", text(court, R.id.approval_text))
        assertTrue(shown(court, R.id.timer_text) && shown(court, R.id.accept_button) && shown(court, R.id.reject_button))
        // The countdown must read 00:00 to 00:39 before the clock is moved on.
        TestSupport.waitFor("the countdown") { text(row(list, 2), R.id.timer_text).matches(Regex("00:[0-3][0-9]")) }
        // Moving the fake clock 31 seconds ahead lets the row reach its time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        TestSupport.waitFor("the time-out") { text(row(list, 2), R.id.approval_status) == "Timed Out" }
        assertTrue(!shown(row(list, 2), R.id.timer_text) && !shown(row(list, 2), R.id.reject_button))
    }

    @Test
    fun inviteeTapAcceptsAndRejectReachesTheBackend() {
        TestSupport.signIn()
        // A fresh createdOn keeps the invitation open for the accept and reject steps below.
        booking("fb3").addProperty("createdOn", System.currentTimeMillis())
        val (_, list) = open(6)
        // A tap on the whole row accepts the invitation, and the acceptance is stored as ACCEPTED.
        row(list, 2).performClick()
        TestSupport.waitFor("the acceptance") { text(row(list, 2), R.id.approval_status) == "Accepted" }
        assertEquals("ACCEPTED", booking("fb3").getAsJsonArray("invitees")[0].asJsonObject["state"].asString)

        // Once answered, the backend refuses a second answer.
        booking("fb3").getAsJsonArray("invitees")[0].asJsonObject.addProperty("state", "PENDING")
        // The store was just reset to PENDING, so the backend takes the reject and records
        // REJECTED.
        row(list, 2).findViewById<View>(R.id.reject_button).performClick()
        TestSupport.waitFor("the rejection") { booking("fb3").getAsJsonArray("invitees")[0].asJsonObject["state"].asString == "REJECTED" }
        TestSupport.waitFor("the list") { text(row(list, 2), R.id.approval_text) == "Request Rejected" }
    }

    @Test
    fun ownerCancelsAndOpensTheBill() {
        TestSupport.signIn()
        val (screen, list) = open(6)
        // The guest room row's bill opens MaintenanceActivity with its invoice id.
        row(list, 3).findViewById<View>(R.id.view_bill).performClick()
        val bill = shadowOf(screen).nextStartedActivity
        assertEquals(MaintenanceActivity::class.java.name, bill.component!!.className)
        assertEquals("bill2", bill.getStringExtra("invoice_id"))

        // Cancelling sets bookingStatus to CANCELLED in the store and hides the cancel button.
        row(list, 1).findViewById<View>(R.id.cancel_button).performClick()
        TestSupport.waitFor("the cancellation") { text(row(list, 1), R.id.booking_status) == "Cancelled" }
        assertEquals("CANCELLED", booking("fb1")["bookingStatus"].asString)
        assertTrue(!shown(row(list, 1), R.id.cancel_button))
    }

    /** The bookings and classes links name no society: the signed-in user's are listed, and a bill carries their flat. */
    @Test
    fun bookingsAndClassesLinksUseTheSignedInSociety() {
        TestSupport.signIn()
        val (screen, list) = fromLink("bookings", 6)
        row(list, 3).findViewById<View>(R.id.view_bill).performClick()
        val bill = shadowOf(screen).nextStartedActivity
        // The bill intent also carries the signed-in user's society and flat.
        assertEquals(listOf("bill2", "soc1", "apt101"), listOf("invoice_id", "societyId", "apartmentId").map { bill.getStringExtra(it) })
        // A second link chain is built for "classes", whose list has two rows.
        assertEquals("Morning Yoga", text(row(fromLink("classes", 2).second, 0), R.id.title_text))
    }

    /** Another user (the booker of the tennis court) sees their own booking waiting for approval. */
    @Test
    fun bookerSeesApprovalPendingAndOthersCannotCancel() {
        // Signed in as the booker, only the "Upcoming" header and the tennis court row are listed.
        TestSupport.signIn("user2", "vikram@example.com")
        booking("fb3").addProperty("createdOn", System.currentTimeMillis())
        val (_, list) = open(2)
        val court = row(list, 1)
        assertEquals("Approval Pending", text(court, R.id.approval_status))
        // While the invitees have not answered, tapping the row only shows a toast.
        court.performClick()
        assertEquals("Waiting for your invitees to respond", ShadowToast.getTextOfLatestToast())
        // Calls the backend's cancel endpoint directly as user1, who did not book fb3, and expects
        // a refusal.
        val answer = BackendServer.start().let { java.net.URL(it.baseUrl() + "api/v1/facility/booking/cancel?bookingId=fb3&userId=user1").readText() }
        assertTrue(answer.contains("Only the person who booked can cancel"))
    }

    /** The classes deep link lists the user's class bookings: cancel before the start, unsubscribe on the class page once running. */
    @Test
    fun classBookingsCancelOpenTheirBillAndTheirClass() {
        TestSupport.signIn()
        // The class list has no header rows, so Morning Yoga is at position 0.
        val (screen, list) = open(2, FacilitiesActivity.EntryPoint.CLASS)
        val yoga = row(list, 0)
        assertEquals("Morning Yoga", text(yoga, R.id.title_text))
        assertEquals("Jan 15, 2030", text(yoga, R.id.date_text))
        assertEquals("06:00 AM - 07:00 AM", text(yoga, R.id.time_text))
        assertEquals("Cancel", text(yoga, R.id.action_button))
        yoga.findViewById<View>(R.id.view_bill).performClick()
        assertEquals("bill5", shadowOf(screen).nextStartedActivity.getStringExtra("invoice_id"))

        val chess = row(list, 1)
        assertEquals("Unsubscribe", text(chess, R.id.action_button))
        // A running class offers Unsubscribe and no bill; its action opens the class page.
        assertTrue(!shown(chess, R.id.view_bill))
        chess.findViewById<View>(R.id.action_button).performClick()
        assertClassOpened(screen, "Kids Chess")

        yoga.findViewById<View>(R.id.action_button).performClick()
        // The cancellation updates the row's status, marks cb1 CANCELLED in classBookings and
        // hides the action button.
        TestSupport.waitFor("the cancellation") { text(row(list, 0), R.id.status_text) == "Cancelled" }
        assertEquals("CANCELLED", booking("cb1", "classBookings")["bookingStatus"].asString)
        assertTrue(!shown(row(list, 0), R.id.action_button))
    }

    /** The class page opens over the list; back returns to the list. */
    private fun assertClassOpened(screen: FacilitiesActivity, name: String) {
        // A lambda, so each poll looks up the fragment afresh; it yields null once the fragment is
        // gone or has no view.
        val page = { screen.supportFragmentManager.fragments.filterIsInstance<com.app.nobrokerhood.fragments.ClassSubscriptionFragment>().firstOrNull()?.view }
        TestSupport.waitFor("the class page") { page()?.findViewById<TextView>(R.id.toolbar_title)?.text?.toString() == name }
        // Back must remove the class page and make booking_list visible again.
        screen.onBackPressedDispatcher.onBackPressed()
        TestSupport.waitFor("the list again") { page() == null && screen.findViewById<View>(R.id.booking_list).visibility == View.VISIBLE }
    }
}
