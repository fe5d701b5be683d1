/*
 * Robolectric tests for the courier flow, starting from the launcher intent. A deeplink extra on
 * the splash screen leads to Home, Home starts Visitors on its courier tab, and a tapped row
 * starts the details screen. Each hop is built by hand from the intent the previous activity
 * recorded as started, so the steps must run in that order. The details helper can also build the
 * details screen directly from a courier record in the backend store, converted to CourierData
 * with Gson. SessionStore.apartment is shared static state that the tests read and set.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.activities.CourierDetailsActivity
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.models.CourierData
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import utils.AnalyticsTracker

/** The courier tab of Visitors (VISITOR_COURIER deep link) and the delivery details it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class CourierTest {

    @Before
    fun freshSession() {
        // SessionStore.apartment is static, so it is cleared before every test. Without this, the
        // flat that anotherUsersFlatIsNotListed sets could carry into a later test in the same
        // process.
        SessionStore.apartment = null
    }

    /** The courier tab as the deep link opens it, once the backend's deliveries are listed. */
    private fun courierTab(rows: Int): VisitorsActivity {
        // The deeplink goes on the splash screen's intent. The splash passes it on in the intent
        // it starts, which is then used to build Home.
        val launch = Intent(Intent.ACTION_MAIN).putExtra("deeplink", "VISITOR_COURIER")
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Home's queued main-thread work runs here, before the intent Home started is read back to
        // build Visitors.
        shadowOf(Looper.getMainLooper()).idle()
        val visitors = Robolectric.buildActivity(VisitorsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The list fills from the backend after setup, so this polls until the adapter count
        // equals rows. The ?. chain lets the check run while the list or its adapter does not
        // exist yet.
        TestSupport.waitFor("$rows deliveries") { visitors.findViewById<ListView>(R.id.courier_list)?.adapter?.count == rows }
        return visitors
    }

    /** Taps the delivery at [position] and opens the details screen it starts. */
    private fun open(visitors: VisitorsActivity, position: Int): CourierDetailsActivity {
        val list = visitors.findViewById<ListView>(R.id.courier_list)
        // The ListView itself is passed as the clicked view, and the position also serves as the
        // row id. The list's listener starts the details screen, whose intent is read back on the
        // next line.
        list.performItemClick(list, position, position.toLong())
        val details = Robolectric.buildActivity(CourierDetailsActivity::class.java, shadowOf(visitors).nextStartedActivity).setup().get()
        // Lets the details screen finish its queued main-thread work before the test reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle()
        return details
    }

    private fun details(id: String): CourierDetailsActivity {
        // Looks up the courier by id in the backend's couriers array; first throws if no record
        // matches. The record goes through Gson into CourierData and becomes the courierData
        // extra, so no list or tap is involved.
        val data = BackendServer.start().store().getAsJsonArray("couriers").first { it.asJsonObject["id"].asString == id }
        val courier = com.google.gson.Gson().fromJson(data, CourierData::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), CourierDetailsActivity::class.java).putExtra("courierData", courier)
        return Robolectric.buildActivity(CourierDetailsActivity::class.java, intent).setup().get()
    }

    private fun text(activity: CourierDetailsActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun shown(activity: CourierDetailsActivity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Gives 0 when the RecyclerView has no adapter, so an unset list and an empty one compare the
     * same.
     */
    private fun listed(activity: CourierDetailsActivity, id: Int) = activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    @Test
    fun courierTabListsTheFlatsDeliveriesAndATapShowsTheDetails() {
        TestSupport.signIn()
        val visitors = courierTab(3)
        // Each list item is a string. Only the text before " ·" is kept, so this checks the order
        // of the three couriers and ignores the rest of each row.
        assertEquals(listOf("FreshBasket", "Swiftkart", "QuickShip"),
            (0 until 3).map { (visitors.findViewById<ListView>(R.id.courier_list).adapter.getItem(it) as String).substringBefore(" ·") })

        val details = open(visitors, 1)
        assertEquals("Delivery Summary", text(details, R.id.title_text_view))
        assertEquals("Swiftkart", text(details, R.id.tv_username))
        assertEquals("Collected By : Ramesh (Parcel)", text(details, R.id.tv_colleted_by_name))
        // The expected text comes from the app's own formatDate, so the check does not depend on
        // how that formatter renders the timestamp.
        assertEquals(AnalyticsTracker.getInstance().formatDate(1765531800000), text(details, R.id.tv_colleted_date))
        assertEquals("Gate : Main Gate", text(details, R.id.tv_collect_at))
        assertEquals("4", text(details, R.id.tvPendingParcelsCount))
        assertEquals("Parcels", text(details, R.id.tvPendingParcelsTitle))
        // Three parcels collected by two people.
        assertEquals("Received By : Asha Rao & 1 other", text(details, R.id.mTextView))
        // The three status layouts are checked together as one list of visibility flags; for this
        // delivery only the arrived layout shows.
        assertEquals(listOf(false, false, true), listOf(R.id.layoutPendingApproval, R.id.layoutPreApproved, R.id.layoutArrived).map { shown(details, it) })
        assertEquals(1, listed(details, R.id.rvPendingParcels))
        // One pending parcel plus three collected parcels makes the 4 shown in
        // tvPendingParcelsCount above.
        assertEquals(3, listed(details, R.id.rvVisitorOTPDetails))

        // findViewHolderForAdapterPosition returns null for a row that was not laid out; the !!
        // fails the test at once in that case.
        val collected = details.findViewById<RecyclerView>(R.id.rvVisitorOTPDetails).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Main Gate (Security)", collected.findViewById<TextView>(R.id.received_from_text).text.toString())
        assertEquals("Kiran Rao", collected.findViewById<TextView>(R.id.received_by_text).text.toString())
        val pending = details.findViewById<RecyclerView>(R.id.rvPendingParcels).findViewHolderForAdapterPosition(0)!!.itemView
        // In a pending parcel row, the received-by text is hidden rather than left empty.
        assertEquals(View.GONE, pending.findViewById<View>(R.id.received_by_text).visibility)
    }

    @Test
    fun alertedDeliveryShowsPreApprovalWithTheOtpAndOnlyPendingParcels() {
        TestSupport.signIn()
        val details = details("cour2")
        // This delivery has a pre-approval, so the header names the pre-approver instead of a
        // receiver. The single parcel gives the singular title.
        assertEquals("Pre-Approved By : Asha Rao (Food)", text(details, R.id.mTextView))
        assertEquals("1", text(details, R.id.tvPendingParcelsCount))
        assertEquals("Parcel", text(details, R.id.tvPendingParcelsTitle))
        assertEquals(listOf(false, true, false), listOf(R.id.layoutPendingApproval, R.id.layoutPreApproved, R.id.layoutArrived).map { shown(details, it) })
        // tvSecondaryText appears in more than one status layout, so it is looked up inside
        // layoutPreApproved to get this layout's OTP.
        assertEquals("OTP - 4821", details.findViewById<View>(R.id.layoutPreApproved).findViewById<TextView>(R.id.tvSecondaryText).text.toString())
        assertEquals(1, listed(details, R.id.rvPendingParcels))
        // Nothing has been collected yet, so the collected-parcels group stays hidden.
        assertEquals(false, shown(details, R.id.groupVisitorOTPDetails))
    }

    @Test
    fun pendingDeliveryWithoutParcelsShowsItsOtpInThePendingLayout() {
        TestSupport.signIn()
        val details = details("cour3")
        // No service type, so nothing follows the name.
        assertEquals("Collected By : Ramesh ", text(details, R.id.tv_colleted_by_name))
        // The trailing space follows the same pattern as the collector line above: a name with no
        // suffix after it.
        assertEquals("Approved By : Security ", text(details, R.id.mTextView))
        assertEquals(listOf(true, false, false), listOf(R.id.layoutPendingApproval, R.id.layoutPreApproved, R.id.layoutArrived).map { shown(details, it) })
        // Here the OTP sits in the pending-approval layout, found by the same shared
        // tvSecondaryText id.
        assertEquals("OTP - 1357", details.findViewById<View>(R.id.layoutPendingApproval).findViewById<TextView>(R.id.tvSecondaryText).text.toString())
        // With no parcels, the count view is hidden rather than showing 0.
        assertEquals(false, shown(details, R.id.tvPendingParcelsCount))
        assertEquals(listOf(false, false), listOf(R.id.groupPendingApproval, R.id.groupVisitorOTPDetails).map { shown(details, it) })
    }

    @Test
    fun anotherUsersFlatIsNotListed() {
        TestSupport.signIn()
        // Replaces the session's flat with apt102 in the same society before Visitors opens. The
        // Apartment is built from inline JSON through Gson.
        SessionStore.apartment = com.google.gson.Gson().fromJson("{\"id\":\"apt102\",\"societyId\":\"soc1\"}", com.app.nobrokerhood.models.Apartment::class.java)
        // Opens Visitors directly with tab "3", the same tab the VISITOR_COURIER deep link passes,
        // with no splash or Home step.
        val intent = Intent(RuntimeEnvironment.getApplication(), VisitorsActivity::class.java).putExtra("tab", "3")
        val visitors = Robolectric.buildActivity(VisitorsActivity::class.java, intent).setup().get()
        // Waits only for the list view to exist. A row-count wait cannot be used here because the
        // expected count is zero.
        TestSupport.waitFor("the answer") { visitors.findViewById<ListView>(R.id.courier_list) != null }
        assertEquals(0, visitors.findViewById<ListView>(R.id.courier_list).adapter.count)
    }
}
