/*
 * Shows one list of bookings, chosen once by the `screen` extra: class bookings for CLASS or
 * CLASS_UNSUBSCRIBE, otherwise the user's facility bookings. loadBookings fetches whichever list
 * applies and is called again after every change the backend accepts. A class opens as a fragment
 * added over the list on the back stack, and the list is hidden until the stack is empty again.
 * handleFacilityBooking pops that fragment and reloads, and bills open in the maintenance screen.
 */
package com.app.nobrokerhood.facilities.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.adapter.MyFacilityBookingAdapter
import app.facility.FacilityBookingAdapter
import androidx.appcompat.app.AlertDialog
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.TitledActivity
import com.app.nobrokerhood.fragments.ClassSubscriptionFragment
import androidx.core.view.isVisible
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.ClassBookingWrapper
import com.app.nobrokerhood.models.ClassDetails
import com.app.nobrokerhood.models.FacilityBookingView
import com.app.nobrokerhood.models.FacilityBookingWrapper
import com.app.nobrokerhood.models.MyBookingsHeader
import com.app.nobrokerhood.models.Response
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The society's facilities for one flat (extras `societyId`, `apartmentId`, `screen`): the user's
 * bookings, upcoming then past, with their approvals, cancelling and bills; on the CLASS and
 * CLASS_UNSUBSCRIBE screens the user's class bookings, which open their class.
 */
class FacilitiesActivity : TitledActivity(), MyFacilityBookingAdapter.BookingActionListener, FacilityBookingAdapter.BookingActionListener {

    private val myBookings by lazy { MyFacilityBookingAdapter(this) }
    private val classBookings by lazy { FacilityBookingAdapter(this) }
    /**
     * A null or FACILITY screen means the user's own facility bookings.
     */
    private val classScreen by lazy { intent.getStringExtra("screen").let { it == EntryPoint.CLASS.name || it == EntryPoint.CLASS_UNSUBSCRIBE.name } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = addList(R.id.booking_list)
        // Hides the list while a class page is on the back stack, since that page is added over it
        // in the same frame.
        supportFragmentManager.addOnBackStackChangedListener { list.isVisible = supportFragmentManager.backStackEntryCount == 0 }
        myBookings.listener = this
        // The choice is fixed for the activity's life because classScreen is computed once.
        list.adapter = if (classScreen) classBookings else myBookings
        loadBookings()
    }

    private fun loadBookings() = if (classScreen) loadClassBookings() else loadMyBookings()

    private fun loadClassBookings() {
        ApiRequest(PrefKeys.CLASS_BOOKINGS_URL, userParams("societyId" to societyId()), Request.Method.GET, object : ApiCallback<ClassBookingsResponse> {
            override fun onSuccess(response: ClassBookingsResponse) = classBookings.replaceItems(response.data.orEmpty())
            override fun onError(error: VolleyError) = AppLog.e(error)
        }, ClassBookingsResponse::class.java).execute()
    }

    /**
     * An empty extra counts as missing and falls back to the tracker's society; apartmentId does
     * the same.
     */
    private fun societyId() = intent.getStringExtra("societyId")?.ifEmpty { null } ?: AnalyticsTracker.getInstance().getSocietyId(this)

    private fun apartmentId() = intent.getStringExtra("apartmentId")?.ifEmpty { null } ?: AnalyticsTracker.getInstance().getCurrentApartment()?.id

    /**
     * Null values are sent as empty strings: userParams("societyId" to null) gives userId plus
     * societyId "".
     */
    private fun userParams(vararg more: Pair<String, String?>) =
        hashMapOf("userId" to AnalyticsTracker.getInstance().getUserId(this), *more.map { it.first to it.second.orEmpty() }.toTypedArray())

    private fun loadMyBookings() {
        ApiRequest(PrefKeys.FACILITY_BOOKINGS_URL, userParams("societyId" to societyId()), Request.Method.GET, object : ApiCallback<MyBookingsResponse> {
            override fun onSuccess(response: MyBookingsResponse) = showMyBookings(response.data.orEmpty())
            override fun onError(error: VolleyError) = AppLog.e(error)
        }, MyBookingsResponse::class.java).execute()
    }

    /** Upcoming bookings, then past ones, each under its header; an open approval window gets a countdown. */
    private fun showMyBookings(bookings: List<FacilityBookingWrapper>) {
        val items = ArrayList<FacilityBookingView?>()
        // partition yields (upcoming, past), so index 0 is upcoming and 1 is past; an empty group
        // gets no header.
        for ((past, group) in bookings.partition { !it.isPastBooking }.toList().withIndex()) {
            if (group.isEmpty()) continue
            items.add(MyBookingsHeader(getString(if (past == 0) R.string.my_bookings_upcoming else R.string.my_bookings_past)))
            for (wrapper in group) {
                // Only a pending, upcoming booking whose facility has additional config gets a
                // countdown, and each load creates a new timer.
                if (wrapper.additionalState == "PENDING" && wrapper.facility?.facilityAdditionalConfig != null && !wrapper.isPastBooking) {
                    wrapper.myTimer = FacilityBookingWrapper.BookingTimer()
                }
                items.add(wrapper)
            }
        }
        // With no bookings at all, the list shows a single header carrying the empty-state text.
        if (items.isEmpty()) items.add(MyBookingsHeader(getString(R.string.my_bookings_empty)))
        myBookings.replaceItems(items)
    }

    /**
     * A booking counts as the user's when its party id equals the user id.
     */
    private fun isMine(wrapper: FacilityBookingWrapper) = wrapper.booking?.party?.id == AnalyticsTracker.getInstance().getUserId(this)

    /** Posts a change of one booking; the list is loaded again when the backend took it, else its message shows. */
    private fun post(url: String, wrapper: FacilityBookingWrapper, vararg more: Pair<String, String?>) {
        ApiRequest(url, userParams("bookingId" to wrapper.booking?.id, *more), Request.Method.POST, object : ApiCallback<Response> {
            override fun onSuccess(response: Response) {
                // Only sts 1 reloads the list; any other status shows the backend's message and
                // leaves the list unchanged.
                if (response.sts == 1) loadBookings() else AnalyticsTracker.getInstance().showToast(response.msg, this@FacilitiesActivity)
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, Response::class.java).execute()
    }

    override fun onEditBooking(wrapper: FacilityBookingWrapper) {
        // Bookings are not edited in this program; the card offers cancel instead.
    }

    override fun onCancelBooking(wrapper: FacilityBookingWrapper) = post(PrefKeys.FACILITY_BOOKING_CANCEL_URL, wrapper)

    override fun onOpenBooking(wrapper: FacilityBookingWrapper) = onViewBill(wrapper.booking?.billId)

    /** An invitee's tap accepts the invitation; the booker's own card only shows that the invitees are asked. */
    override fun onApproveBooking(wrapper: FacilityBookingWrapper) {
        if (isMine(wrapper)) AnalyticsTracker.getInstance().showToast(getString(R.string.booking_waiting_invitees), this)
        else post(PrefKeys.FACILITY_BOOKING_RESPOND_URL, wrapper, "accept" to "true")
    }

    override fun onBookingAction(wrapper: FacilityBookingWrapper?, fromDetails: String?, action: String?, position: Int) {
        wrapper ?: return
        when (action) {
            "ACCEPT", "REJECT" -> post(PrefKeys.FACILITY_BOOKING_RESPOND_URL, wrapper, "accept" to (action == "ACCEPT").toString())
            "CANCEL" -> onCancelBooking(wrapper)
            "VIEW_BILL" -> onViewBill(wrapper.booking?.billId)
        }
    }

    override fun onTrackEvent(label: String) = AnalyticsTracker.getInstance().trackEvent(label)

    override fun onOpenClass(classDetails: ClassDetails?) {
        classDetails?.let { openClassBooking(it, false) }
    }

    /** A class: its subscription page, or with [detailsOnly] a short note of the class. */
    fun openClassBooking(classDetails: ClassDetails, detailsOnly: Boolean) {
        if (detailsOnly) {
            // The note shows only the class name with an OK button.
            AlertDialog.Builder(this).setTitle(classDetails.classData?.name).setPositiveButton(android.R.string.ok, null).show()
            return
        }
        // Added rather than replaced, so the list stays underneath and the back-stack listener
        // hides it.
        supportFragmentManager.beginTransaction()
            .add(R.id.content_frame, ClassSubscriptionFragment.newInstance(classDetails))
            .addToBackStack(null)
            .commit()
    }

    /** A class booking the backend confirmed: back to the bookings, which now list it. */
    fun handleFacilityBooking(booking: FacilityBookingWrapper.Booking) {
        // Removes the class page that openClassBooking put on the back stack.
        supportFragmentManager.popBackStack()
        AnalyticsTracker.getInstance().showToast(getString(R.string.class_booked), this)
        loadBookings()
    }

    /** The bill of a booking, in the maintenance screen's payment page. */
    override fun onViewBill(billId: String?) {
        // A booking without a bill opens nothing.
        billId ?: return
        startActivity(
            Intent(this, MaintenanceActivity::class.java)
                .putExtra("invoice_id", billId)
                .putExtra("title", "Payments")
                .putExtra("societyId", societyId())
                .putExtra("apartmentId", apartmentId())
        )
    }

    /**
     * Response shapes for the two lists; a null data list is shown as empty.
     */
    class MyBookingsResponse(val data: List<FacilityBookingWrapper>?)
    class ClassBookingsResponse(val data: List<ClassBookingWrapper>?)

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context?, societyId: String?, apartmentId: String?, fromDeeplink: Boolean,
            screen: String?, data: String?
        ): Intent = Intent(context, FacilitiesActivity::class.java)
            .putExtra("societyId", societyId)
            .putExtra("apartmentId", apartmentId)
            .putExtra("fromDeeplink", fromDeeplink)
            .putExtra("screen", screen)
            .putExtra("data", data)

        /** Opens the facilities on a page: [EntryPoint.name] is the `screen` extra. */
        @JvmStatic
        fun createIntent(
            context: Context?, societyId: String?, apartmentId: String?, fromDeeplink: Boolean,
            entryPoint: EntryPoint, data: String?
        ): Intent = newIntent(context, societyId, apartmentId, fromDeeplink, entryPoint.name, data)
    }

    /**
     * Each constant's name is what the `screen` extra carries, and classScreen compares against
     * it.
     */
    enum class EntryPoint { FACILITY, CLASS, CLASS_UNSUBSCRIBE }
}
