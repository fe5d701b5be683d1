/*
 * Drives a class subscription in steps: load the class info, then pick an instructor and dates to
 * fetch slots. Picking a slot fetches a price, and adding people fetches it again before the user
 * subscribes and confirms. Every backend request goes through call, which adds userId and, on a
 * network error, stops loading and posts a generic message. The private fields keep the state
 * between requests, and results reach the screen only through LiveData. The slot index goes back
 * to -1 whenever slots are fetched again, so pricing and subscribing do nothing until a slot is
 * picked again.
 */
package com.app.nobrokerhood.newnobrokerhood.classSubscription

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.CalEnum
import com.app.nobrokerhood.models.ClassDetails
import com.app.nobrokerhood.models.FacilityBookingWrapper
import com.app.nobrokerhood.models.TimeSlot
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.app.nobrokerhood.newnobrokerhood.classSubscription.models.ClassAdditionalConfig
import com.app.nobrokerhood.newnobrokerhood.classSubscription.models.Instructor
import com.google.gson.Gson
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A class subscription being made (the class in the argument "ARG_CLASS_DETAILS"): instructor, days,
 * time slot and the people who join, priced and booked by the backend.
 */
class ClassSubscriptionViewModel(state: SavedStateHandle) : ViewModel() {

    /**
     * The class as the backend describes it. bookingLimitDays feeds futureBookingLimitDate, and
     * additionalConfig feeds maxUsers and the family-only rule.
     */
    class ClassInfo(
        val id: String?, val classData: ClassDetails.ClassData?, val instructors: List<Instructor?>?,
        val additionalConfig: ClassAdditionalConfig?, val bookingLimitDays: Int, val price: Float, val tax: Float
    )
    class ClassInfoResponse(val sts: Int, val msg: String?, val data: ClassInfo?)
    class SlotsResponse(val sts: Int, val msg: String?, val data: List<TimeSlot?>?)
    class UsersResponse(val sts: Int, val msg: String?, val data: List<SuggestedUser?>?)
    class Price(val price: Float, val tax: Float)
    class PriceResponse(val sts: Int, val msg: String?, val data: Price?)
    /**
     * booking is only another name for data.
     */
    class BookingResponse(val sts: Int, val msg: String?, val data: FacilityBookingWrapper.Booking?) {
        val booking: FacilityBookingWrapper.Booking? get() = data
    }

    /**
     * Read once from the saved state. Its id is the classId of every class request; if the
     * argument is missing, requests carry an empty classId.
     */
    private val selected: ClassDetails? = state.get<ClassDetails>("ARG_CLASS_DETAILS")
    /**
     * Set by the first successful loadInitialData, after which loadInitialData returns at once.
     */
    private var info: ClassInfo? = null
    private var instructorId: String? = null
    /**
     * The chosen range in epoch milliseconds. A value of 0 means no date is picked yet, which
     * onInstructorSelected checks.
     */
    private var fromDate = 0L
    private var toDate = 0L
    /**
     * Stays -1 while no slot is chosen.
     */
    private var slotIndex = -1
    /**
     * The last price from the backend. It stays 0 until a price arrives, so requiresPayment is
     * false until then.
     */
    private var price = 0f
    private var booked: FacilityBookingWrapper.Booking? = null
    /**
     * Guards confirmed, so one booking is posted at most once until setBookingHandled(false).
     */
    private var bookingHandled = false
    /**
     * The extra people. They are published only as copies, so observers never hold this list.
     */
    private val users = ArrayList<SuggestedUser>()

    val classDetails = MutableLiveData<ClassDetails?>()
    val dialogMessage = MutableLiveData<String?>()
    val instructors = MutableLiveData<List<Instructor?>?>()
    val timeSlots = MutableLiveData<List<TimeSlot?>?>()
    /**
     * The previous and the new slot index. The previous index is -1 on the first pick.
     */
    val timeSlotSelection = MutableLiveData<Pair<Int, Int>>()
    val additionalConfig = MutableLiveData<ClassAdditionalConfig?>()
    /**
     * First the family list, then the people already added.
     */
    val familyMembers = MutableLiveData<Pair<List<SuggestedUser?>, List<SuggestedUser?>>>()
    val additionalUsers = MutableLiveData<List<SuggestedUser>>()
    val searchSuggestions = MutableLiveData<List<SuggestedUser>>()
    val priceDetails = MutableLiveData<Pair<String, String>>()
    val subscribeResponse = MutableLiveData<BookingResponse>()
    private val confirmed = MutableLiveData<FacilityBookingWrapper.Booking>()
    val facilityBooking: LiveData<FacilityBookingWrapper.Booking> get() = confirmed
    val loading = MutableLiveData<Boolean>()
    val customDate = MutableLiveData<String?>()

    /** How many people may join besides the subscriber. */
    val maxUsers: Int get() = info?.additionalConfig?.maxUsers ?: 0

    /** The last day that may be booked: the class's booking limit from today. */
    val futureBookingLimitDate: Long? get() = info?.let { System.currentTimeMillis() + TimeUnit.DAYS.toMillis(it.bookingLimitDays.toLong()) }

    private val context get() = DoorAppController.getAppContext()
    private fun userId() = AnalyticsTracker.getInstance().getUserId(context)

    /**
     * Copies params with null values turned into empty strings, then sets userId last, so it
     * overrides any userId in params. Only network errors reach onError; a reply with a failing
     * sts still goes to done, so each caller checks sts or data itself.
     */
    private fun <T : Any> call(url: String, params: Map<String, String?>, method: Int, type: Class<T>, done: (T) -> Unit) {
        val all = HashMap<String, String>()
        params.forEach { (k, v) -> all[k] = v.orEmpty() }
        all["userId"] = userId()
        ApiRequest(url, all, method, object : ApiCallback<T> {
            override fun onSuccess(response: T) = done(response)
            override fun onError(error: VolleyError) {
                loading.value = false
                dialogMessage.value = "Something went wrong, please try again"
            }
        }, type).execute()
    }

    /**
     * Prefers the details built from the loaded info and falls back to the argument until that
     * load is done.
     */
    fun getSelectedClassDetails(): ClassDetails? = classDetails.value ?: selected

    fun loadInitialData() {
        if (info != null) return
        loading.value = true
        call(PrefKeys.CLASS_DETAILS_URL, mapOf("classId" to selected?.id), Request.Method.GET, ClassInfoResponse::class.java) { r ->
            val data = r.data
            // A reply without data ends loading and shows the backend's message. With data,
            // loading stays on until the screen calls onClassDetailsLoaded.
            if (data == null) {
                loading.value = false
                dialogMessage.value = r.msg
                return@call
            }
            info = data
            classDetails.value = ClassDetails(data.id, data.classData)
            instructors.value = data.instructors
        }
    }

    fun onClassDetailsLoaded() {
        loading.value = false
    }

    fun onInstructorSelected(id: String) {
        instructorId = id
        // Slots need both an instructor and dates, so a new instructor fetches slots again only
        // when a date is already picked.
        if (fromDate > 0) loadTimeSlots()
    }

    fun selectDate(day: CalEnum) {
        // Gives a one-day range whose ends are the same instant: now, or now plus one day for
        // TOMORROW. Any other value means today.
        val cal = Calendar.getInstance()
        if (day == CalEnum.TOMORROW) cal.add(Calendar.DAY_OF_YEAR, 1)
        customDate.value = null
        setDates(cal.timeInMillis, cal.timeInMillis)
    }

    fun onDateRangeSelected(start: Long?, end: Long?) {
        // Both ends are needed; a half-picked range changes nothing.
        if (start == null || end == null) return
        // Uses English month abbreviations and two-digit days whatever the device locale, with the
        // two dates joined by " - ".
        val format = SimpleDateFormat("MMM dd", Locale.ENGLISH)
        customDate.value = format.format(start) + " - " + format.format(end)
        setDates(start, end)
    }

    private fun setDates(from: Long, to: Long) {
        fromDate = from
        toDate = to
        loadTimeSlots()
    }

    private fun loadTimeSlots() {
        // Resets the pick before the request, because the old index may not match the same slot in
        // the new list. The price is not fetched here.
        slotIndex = -1
        val params = mapOf("classId" to selected?.id, "instructorId" to instructorId, "from" to fromDate.toString(), "to" to toDate.toString())
        call(PrefKeys.CLASS_SLOTS_URL, params, Request.Method.GET, SlotsResponse::class.java) { r ->
            if (r.sts != 1) dialogMessage.value = r.msg
            timeSlots.value = ArrayList(r.data.orEmpty())
        }
    }

    /** Picks one slot (the previous one is let go); then who may join and the price follow. */
    fun onTimeSlotSelected(index: Int) {
        val slots = timeSlots.value ?: return
        val previous = slotIndex
        // Clears the old flag only while that index is in range. The new index is marked only if
        // it exists, yet slotIndex takes it either way.
        if (previous in slots.indices) slots[previous]?.isSelected = false
        slots.getOrNull(index)?.isSelected = true
        slotIndex = index
        // For example, moving from slot 2 to slot 0 posts (2, 0).
        timeSlotSelection.value = previous to index
        additionalConfig.value = info?.additionalConfig
        loadPrice()
    }

    /** Adds people (typed, family or residents); [replace] starts the list afresh. At most [maxUsers], no one twice. */
    fun addSelectedUsers(added: List<SuggestedUser?>, replace: Boolean) {
        if (replace) users.clear()
        for (user in added) {
            // People beyond maxUsers are skipped silently. With maxUsers 2, an empty list and
            // three new people, only the first two are kept.
            if (user == null || users.size >= maxUsers) continue
            // Duplicates are matched on name and personId together, so two typed-in people with
            // the same name and no personId count as one.
            if (users.any { it.name == user.name && it.personId == user.personId }) continue
            users.add(user)
        }
        publishUsers()
    }

    fun removeAdditionalUser(user: SuggestedUser) {
        // remove relies on data-class equality, so the passed user must match on every property,
        // selected included.
        users.remove(user)
        publishUsers()
    }

    private fun publishUsers() {
        additionalUsers.value = ArrayList(users)
        // Publishing also refreshes the directory suggestions. Once a slot is chosen, it fetches
        // the price again, because the price request sends the number of people.
        loadSocietyMembers()
        if (slotIndex >= 0) loadPrice()
    }

    fun loadAdditionalUsers() {
        additionalUsers.value = ArrayList(users)
    }

    /** Drops typed-in people once only family may join. */
    fun refreshAdditionalUsers() {
        // Removes everyone without a personId only when the config allows family members alone.
        if (info?.additionalConfig?.additionUser?.onlyFamilyMemberAllowed == true) users.removeAll { it.personId.isNullOrEmpty() }
        additionalUsers.value = ArrayList(users)
    }

    fun loadFamilyMembers() {
        call(PrefKeys.BOOKING_FAMILY_URL, emptyMap(), Request.Method.GET, UsersResponse::class.java) { r ->
            val family = r.data.orEmpty()
            // An empty family list posts nothing, so observers see no change.
            if (family.isNotEmpty()) familyMembers.value = family to ArrayList<SuggestedUser?>(users)
        }
    }

    /** Residents already picked go to the directory search, which shows them checked. */
    fun loadSocietyMembers() {
        // Skipped unless the feature flag is on, with false as the fallback.
        if (!AnalyticsTracker.isFeatureEnabled("ENABLE_RESIDENT_DIRECTORY_IN_BOOKING", false)) return
        // Reads the config from additionalConfig, which is set only when a slot is picked. Before
        // that, the family-only rule does not stop the suggestions.
        if (additionalConfig.value?.additionUser?.onlyFamilyMemberAllowed == true) return
        searchSuggestions.value = ArrayList(users.filter { !it.personId.isNullOrEmpty() })
    }

    private fun loadPrice() {
        // Needs a chosen slot; with slotIndex at -1, getOrNull gives null and nothing is sent.
        val slot = timeSlots.value?.getOrNull(slotIndex) ?: return
        val params = mapOf("classId" to selected?.id, "slotId" to slot.id, "from" to fromDate.toString(), "to" to toDate.toString(), "users" to users.size.toString())
        call(PrefKeys.CLASS_PRICE_URL, params, Request.Method.GET, PriceResponse::class.java) { r ->
            val p = r.data ?: return@call
            price = p.price
            // Price and tax reach the screen as float text; for example, 500f becomes "500.0".
            priceDetails.value = p.price.toString() to p.tax.toString()
        }
    }

    fun requiresPayment() = price > 0f

    /** Books the chosen slot for the chosen days and people. */
    fun subscribe() {
        val slot = timeSlots.value?.getOrNull(slotIndex) ?: return
        loading.value = true
        // The people are sent as one JSON array string that carries every SuggestedUser field.
        val params = mapOf(
            "societyId" to AnalyticsTracker.getInstance().getSocietyId(context), "classId" to selected?.id, "instructorId" to instructorId,
            "slotId" to slot.id, "from" to fromDate.toString(), "to" to toDate.toString(), "users" to Gson().toJson(users)
        )
        call(PrefKeys.CLASS_SUBSCRIBE_URL, params, Request.Method.POST, BookingResponse::class.java) { r ->
            loading.value = false
            if (r.sts != 1) {
                dialogMessage.value = r.msg
                return@call
            }
            // Only a successful reply stores the booking that onBookingConfirmed later confirms.
            booked = r.booking
            subscribeResponse.value = r
        }
    }

    /** Asks the backend to confirm the booking; one still unpaid stays unconfirmed and says so. */
    fun onBookingConfirmed() {
        // Does nothing until subscribe has succeeded.
        val booking = booked ?: return
        call(PrefKeys.CLASS_CONFIRM_URL, mapOf("bookingId" to booking.id), Request.Method.POST, BookingResponse::class.java) { r ->
            val done = r.booking
            // A failed or empty reply only shows the message. The booking stays stored, so
            // confirmation can be asked for again.
            if (r.sts != 1 || done == null) dialogMessage.value = r.msg
            else if (!bookingHandled) {
                // The flag is set before posting, so a later reply for the same booking posts
                // nothing.
                bookingHandled = true
                confirmed.value = done
            }
        }
    }

    fun setBookingHandled(handled: Boolean) {
        bookingHandled = handled
    }
}
