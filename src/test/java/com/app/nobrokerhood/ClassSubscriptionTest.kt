/*
 * Robolectric tests of booking a class. openClass opens FacilitiesActivity at the CLASS entry
 * point for flat apt102 and presses Unsubscribe on a subscription row, which shows
 * ClassSubscriptionFragment's page. It then waits for the instructor chips. pickSlot picks an
 * instructor, a day and a time slot, then waits for the book button to enable. The tests check the
 * shown price and tax, adding people up to the limit, and the custom-date bounds. They also check
 * that a paid booking goes to MaintenanceActivity as a bill and turns CONFIRMED only after it is
 * paid, reading bookings from the BackendServer store.
 */
package com.app.nobrokerhood

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import checkout.PaymentCheckout
import com.app.nobrokerhood.activities.ResidentDirectorySearchActivity
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.fragments.ClassSubscriptionFragment
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.maintenance.ui.PrepaidBillItem
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import storage.SecureStorage
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class ClassSubscriptionTest {

    /** The classes screen (deep link), then the class page that a running subscription's "Unsubscribe" opens. */
    private fun openClass(rows: Int, row: Int, chips: Int): Pair<FacilitiesActivity, View> {
        val intent = FacilitiesActivity.createIntent(RuntimeEnvironment.getApplication(), "soc1", "apt102", true, FacilitiesActivity.EntryPoint.CLASS, null)
        val screen = Robolectric.buildActivity(FacilitiesActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.booking_list)
        TestSupport.waitFor("$rows class bookings") { list.childCount == rows }
        val action = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.action_button)
        // The chosen row must be a running subscription, whose action button reads Unsubscribe;
        // clicking it opens the class page.
        assertEquals("Unsubscribe", action.text.toString())
        action.performClick()
        TestSupport.waitFor("the class page") { page(screen) != null }
        val page = page(screen)!!
        TestSupport.waitFor("$chips instructors") { page.findViewById<ChipGroup>(R.id.instructor_chip_group).childCount == chips }
        return screen to page
    }

    private fun page(screen: FacilitiesActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<ClassSubscriptionFragment>().firstOrNull()?.view

    private fun text(page: View, id: Int) = page.findViewById<TextView>(id).text.toString()
    private fun shown(page: View, id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE
    private fun click(page: View, id: Int) = page.findViewById<View>(id).performClick()
    /**
     * Finds the instructor chip by its text; first throws if no chip has that name.
     */
    private fun chip(page: View, name: String) = page.findViewById<ChipGroup>(R.id.instructor_chip_group).let { g ->
        (0 until g.childCount).map { g.getChildAt(it) as TextView }.first { it.text.toString() == name }
    }
    private fun list(page: View, id: Int) = page.findViewById<RecyclerView>(id)
    /**
     * The names of the people added to the booking, in list order, read from each row's user_name
     * text.
     */
    private fun names(page: View) = list(page, R.id.additional_users_recycler_view).let { l ->
        (0 until l.childCount).map { (l.getChildAt(it).findViewById<TextView>(R.id.user_name)).text.toString() }
    }
    /**
     * first throws when no booking has the id.
     */
    private fun classBooking(id: String): JsonObject =
        BackendServer.start().store().getAsJsonArray("classBookings").first { it.asJsonObject["id"].asString == id }.asJsonObject

    private fun pickSlot(page: View, instructor: String, day: Int, slots: Int, slot: Int) {
        // The order matters: the calendar shows only after a chip is chosen, slots load after a
        // day, and the book button enables once the slot's price has arrived.
        chip(page, instructor).performClick()
        assertTrue(shown(page, R.id.calendar_layout))
        click(page, day)
        val list = list(page, R.id.time_slots_recycler_view)
        TestSupport.waitFor("$slots slots") { list.childCount == slots }
        list.getChildAt(slot).performClick()
        TestSupport.waitFor("the price") { page.findViewById<View>(R.id.book_button).isEnabled }
    }

    /**
     * A depth-first search from root for the first view of the type that matches, used to find
     * views by text or id inside dialogs.
     */
    private fun <T : View> find(root: View, type: Class<T>, match: (T) -> Boolean): T? {
        if (type.isInstance(root) && match(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, match)?.let { return it }
        return null
    }

    @Test
    fun freeClassIsBookedAndConfirmed() {
        TestSupport.signIn()
        // apt102 lists two class rows; the second is this class's subscription, which has one
        // instructor.
        val (screen, page) = openClass(2, 1, 1)
        assertEquals("Kids Chess", text(page, R.id.toolbar_title))
        pickSlot(page, "Kiran", R.id.today_text, 1, 0)
        assertEquals("04:00 PM - 05:00 PM", (list(page, R.id.time_slots_recycler_view).getChildAt(0) as TextView).text.toString())
        // A free slot shows no price, and this class lets no one else join.
        assertFalse("a free class shows no price", shown(page, R.id.price_text))
        assertFalse("no one may join this class", shown(page, R.id.additional_users_layout))
        click(page, R.id.book_button)
        TestSupport.waitFor("the confirmation") { ShadowToast.getTextOfLatestToast() == "Your class is booked" }
        // Booking marks the new booking cb4 CONFIRMED straight away, and the list grows to three
        // rows.
        assertEquals("CONFIRMED", classBooking("cb4")["bookingStatus"].asString)
        val list = screen.findViewById<RecyclerView>(R.id.booking_list)
        TestSupport.waitFor("the new booking listed") { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 3 }
    }

    /** A booking's row bound again to a running subscription (no booking) keeps no date or time of the booking. */
    @Test
    fun aRowReboundToASubscriptionShowsNoEarlierDate() {
        TestSupport.signIn()
        val intent = FacilitiesActivity.createIntent(RuntimeEnvironment.getApplication(), "soc1", "apt102", true, FacilitiesActivity.EntryPoint.CLASS, null)
        val list = Robolectric.buildActivity(FacilitiesActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.booking_list)
        TestSupport.waitFor("2 class bookings") { list.childCount == 2 }
        val holder = list.findViewHolderForAdapterPosition(0)!!
        assertEquals("06:00 AM - 07:00 AM", holder.itemView.findViewById<TextView>(R.id.time_text).text.toString())
        // Row 0 is a booking with a time. Binding position 1, a subscription, into the same holder
        // must clear both date and time.
        list.adapter!!.bindViewHolder(holder, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.date_text).text.toString())
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.time_text).text.toString())
    }

    /** A slot priced after a free one shows its price and tax. */
    @Test
    fun priceShowsForASlotAfterAFreeOne() {
        TestSupport.signIn()
        val (_, page) = openClass(2, 1, 1)
        pickSlot(page, "Kiran", R.id.today_text, 1, 0)
        assertFalse(shown(page, R.id.price_text))
        // The class is made paid in the store while the page is open, so the next slot load reads
        // the new price.
        BackendServer.start().store().getAsJsonArray("classes")[1].asJsonObject.addProperty("price", 200)
        val slots = list(page, R.id.time_slots_recycler_view)
        val today = slots.adapter
        click(page, R.id.tomorrow_text)
        // Tomorrow's slots arrive with a new adapter, so comparing identity with today's adapter
        // skips the old list.
        TestSupport.waitFor("tomorrow's slot") { slots.adapter !== today && slots.childCount == 1 }
        slots.getChildAt(0).performClick()
        // The price shows one decimal place, so 200 appears as ₹200.0.
        TestSupport.waitFor("the price") { text(page, R.id.price_text) == "₹200.0" }
        assertTrue(shown(page, R.id.price_text) && shown(page, R.id.tax_text))
    }

    @Test
    fun paidClassWithPeopleOpensTheBillAndIsConfirmedOnlyOncePaid() {
        TestSupport.signIn("user2", "vikram@example.com")
        // The key is set before openClass, so the page sees it when it opens.
        SecureStorage.getInstance().putString(RuntimeEnvironment.getApplication(), "ENABLE_RESIDENT_DIRECTORY_IN_BOOKING", "true")
        val (screen, page) = openClass(1, 0, 2)
        assertEquals("Morning Yoga", text(page, R.id.toolbar_title))
        pickSlot(page, "Priya", R.id.tomorrow_text, 2, 1)
        // Each person costs ₹500.0 with 18.0% tax included. Each added person adds another 500:
        // one extra makes 1000.0, and two make 1500.0.
        assertEquals("₹500.0", text(page, R.id.price_text))
        assertEquals("18.0% tax included", text(page, R.id.tax_text))
        assertTrue(shown(page, R.id.additional_users_layout) && shown(page, R.id.add_user_et_group) && shown(page, R.id.my_society_chip))
        TestSupport.waitFor("the family chip") { shown(page, R.id.family_chip) }

        // A typed name, then a resident picked in the directory search.
        page.findViewById<EditText>(R.id.add_user_edit_text).setText("Ravi Kumar")
        click(page, R.id.add_user_button)
        TestSupport.waitFor("Ravi's price") { text(page, R.id.price_text) == "₹1000.0" }
        click(page, R.id.my_society_chip)
        // The society chip starts the directory search for a result; the test answers OK with one
        // SuggestedUser in the suggestionsList extra.
        val search = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ResidentDirectorySearchActivity::class.java.name, search.intent.component!!.className)
        val picked = arrayListOf(SuggestedUser(true, "Meera Iyer", "user3", "apt201"))
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("suggestionsList", picked))
        TestSupport.waitFor("two people") { names(page) == listOf("Ravi Kumar", "Meera Iyer") && text(page, R.id.price_text) == "₹1500.0" }

        // Two may join: the family member waits until Ravi is removed.
        val family = { click(page, R.id.family_chip); shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog().window!!.decorView }
        // family() clicks the family chip, idles so the sheet shows, and returns the latest
        // dialog's decor view.
        var sheet = family()
        find(sheet, CheckBox::class.java) { it.text == "Rahul Nair" }!!.performClick()
        find(sheet, View::class.java) { it.id == R.id.family_done }!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With two people already added the limit is reached, so the family member checked in the
        // sheet is not added.
        assertEquals(listOf("Ravi Kumar", "Meera Iyer"), names(page))
        // Removing the first person frees a place, so the family member is then added after the
        // resident.
        list(page, R.id.additional_users_recycler_view).getChildAt(0).findViewById<View>(R.id.remove_user).performClick()
        sheet = family()
        find(sheet, CheckBox::class.java) { it.text == "Rahul Nair" }!!.performClick()
        find(sheet, View::class.java) { it.id == R.id.family_done }!!.performClick()
        TestSupport.waitFor("Meera and Rahul") { names(page) == listOf("Meera Iyer", "Rahul Nair") }

        click(page, R.id.book_button)
        TestSupport.waitFor("the bill") { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val bill = shadowOf(screen).nextStartedActivityForResult
        // Booking a paid class starts MaintenanceActivity for a result with the bill's id, and
        // booking cb4 keeps both people.
        assertEquals(MaintenanceActivity::class.java.name, bill.intent.component!!.className)
        assertEquals("bill-cb4", bill.intent.getStringExtra("invoice_id"))
        assertEquals(2, classBooking("cb4").getAsJsonArray("users").size())

        // The payment stand-in answers unpaid: back from the bill, nothing is confirmed.
        shadowOf(screen).receiveResult(bill.intent, Activity.RESULT_CANCELED, null)
        // Idling, sleeping and idling again lets any confirming call finish; the booking must
        // still be PENDING with the page open.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("PENDING", classBooking("cb4")["bookingStatus"].asString)
        assertTrue(page(screen) != null)

        // The bill paid on the maintenance screen (the test's own call marks the order paid): the screen returns OK
        // (its request 1000), which confirms it.
        PaymentCheckout.approveNextOrder()
        // The bill intent is built as an activity. It shows a PrepaidBillItem dialog to choose a
        // gateway, and choosing UPI pays the bill and finishes the activity.
        val payment = Robolectric.buildActivity(MaintenanceActivity::class.java, bill.intent).setup().get()
        TestSupport.waitFor("gateway chooser") { ShadowDialog.getLatestDialog() is PrepaidBillItem }
        find(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java) { it.text == "UPI" }!!.performClick()
        TestSupport.waitFor("the bill paid") { payment.isFinishing }
        assertEquals("PAID", classBooking("cb4")["paymentStatus"].asString)
        // The last payment order in the store is for this bill.
        assertEquals("bill-cb4", BackendServer.start().store().getAsJsonArray("paymentOrders").last().asJsonObject["invoiceId"].asString)
        // The fragment receives the result by hand, with the maintenance screen's own result code.
        screen.supportFragmentManager.fragments.filterIsInstance<ClassSubscriptionFragment>().single().onActivityResult(1000, shadowOf(payment).resultCode, null)
        TestSupport.waitFor("the confirmation") { classBooking("cb4")["bookingStatus"].asString == "CONFIRMED" }
        // A confirmed booking closes the class page.
        TestSupport.waitFor("the class page closed") { page(screen) == null }
    }

    /** Custom days: only from today up to the class's booking limit; the backend refuses others too. */
    @Test
    fun customDatesStayWithinTheBookingLimit() {
        TestSupport.signIn("user2", "vikram@example.com")
        val (screen, page) = openClass(1, 0, 2)
        chip(page, "Arjun").performClick()
        click(page, R.id.custom_date_text)
        shadowOf(Looper.getMainLooper()).idle()
        // Custom dates open a MaterialDatePicker, and its bounds are read from the fragment's
        // arguments.
        val picker = screen.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
        val constraints = picker.requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!
        val day = TimeUnit.DAYS.toMillis(1)
        val now = System.currentTimeMillis()
        // Counting from now, 29 days ahead is allowed, but 31 days ahead and two days back are
        // not; the limit falls between, at the 30 days the backend states.
        assertTrue(constraints.dateValidator.isValid(now + 29 * day))
        assertFalse(constraints.dateValidator.isValid(now + 31 * day))
        assertFalse(constraints.dateValidator.isValid(now - 2 * day))
        // The slots API is called directly for a 40-day range, and its answer must carry the
        // 30-day message.
        val answer = java.net.URL(BackendServer.start().baseUrl() + "api/v1/facility/class/slots?classId=cls1&instructorId=ins2&from=$now&to=${now + 40 * day}").readText()
        assertTrue(answer, answer.contains("Pick days within the next 30 days"))
    }
}
