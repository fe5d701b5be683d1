/*
 * Top-level functions that set the visibility, text, image and click handling of the views in one
 * facility booking row from a FacilityBookingWrapper. Most of them first compare the booking's
 * party id with the current user id from AnalyticsTracker. They then weigh the wrapper's
 * additionalState, its show-status and past-booking flags, and the booking's status and payment
 * status strings. A null wrapper usually hides the view or clears its text. bindStatusText and
 * bindApprovalText share an approval timer built from the booking's createdOn and the facility
 * config's timePeriod.
 */
package app.adapter

import status.StatusText
import utils.AnalyticsTracker
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.facilities.ui.FacilityBookingConstants.FacilityBookingStatus as BookingStatus
import com.app.nobrokerhood.models.FacilityBookingWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Hides the view only when the booking has a party id that differs from the current user's and
 * that person's additionalState is set to anything but PENDING. The user's own bookings, an
 * unknown party, a null state and PENDING all keep it visible.
 */
fun bindVisibilityForOtherUser(view: AppCompatTextView, facilityBookingWrapper: FacilityBookingWrapper?) {
    val bookingPersonId = facilityBookingWrapper?.booking?.party?.getId()
    val currentPersonId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
    val additionalState: String? = facilityBookingWrapper?.additionalState
    if (bookingPersonId != null && bookingPersonId != currentPersonId && additionalState != null && additionalState != "PENDING") {
        view.setVisibility(View.GONE)
    } else {
        view.setVisibility(View.VISIBLE)
    }
}

/**
 * Shows the payment view only for a booking that is not cancelled, belongs to the current user and
 * is upcoming, whose wrapper asks for status display, whose payment status is not PAYMENT_PENDING
 * or PAYMENT_PARTIAL_PENDING, and whose booking status is not REJECTED (all compared ignoring
 * case). Every other path sets GONE.
 */
fun bindPaymentVisibility(view: TextView, isCancelled: Boolean, facilityBookingWrapper: FacilityBookingWrapper?) {
    if (!isCancelled) {
        val bookingPersonId = facilityBookingWrapper?.booking?.party?.getId()
        val currentPersonId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
        // Kotlin's nullable equals treats a null party id as a match only when the current user id
        // is also null.
        if (bookingPersonId.equals(currentPersonId)) {
        if (facilityBookingWrapper != null && facilityBookingWrapper.getShouldShowBookingStatus()) {
            if (!facilityBookingWrapper.isPastBooking()){

                var isProcessPayment = true
                // An empty or missing payment status leaves isProcessPayment true. For example,
                // "payment_pending" turns it false, and the view is then hidden.
                if (!TextUtils.isEmpty(facilityBookingWrapper.getBooking()?.getPaymentStatus())) {
                    isProcessPayment = !facilityBookingWrapper.getBooking()?.getPaymentStatus().equals(BookingStatus.PAYMENT_PENDING.name, ignoreCase = true)
                }
                // The partial-pending check runs only when the first check did not already clear
                // the flag.
                if (isProcessPayment && !TextUtils.isEmpty(facilityBookingWrapper.getBooking()?.getPaymentStatus())) {
                    isProcessPayment = !facilityBookingWrapper.getBooking()?.getPaymentStatus().equals(BookingStatus.PAYMENT_PARTIAL_PENDING.name, ignoreCase = true)
                }
                var isRejected = false
                // An empty booking status counts as not rejected.
                if (TextUtils.isEmpty(facilityBookingWrapper.getBooking()?.getBookingStatus())) {
                    isRejected = false
                } else if (facilityBookingWrapper.getBooking()?.getBookingStatus().equals(BookingStatus.REJECTED.name, ignoreCase = true)) {
                    isRejected = true
                }
                var isVisible = false
                if (isProcessPayment && !isRejected) isVisible = true
                if (isVisible) view.setVisibility(View.VISIBLE) else view.setVisibility(View.GONE)
            } else view.setVisibility(View.GONE)
        } else view.setVisibility(View.GONE)
    } else view.setVisibility(View.GONE)
    } else view.setVisibility(View.GONE)
}

/**
 * Decides whether the status label shows for a booking that is not cancelled. It starts visible
 * for the user's own booking, a null wrapper, or a booking that does not invoke approval. It then
 * needs the status-display flag. Upcoming REJECTED or CANCELLED bookings stay shown; other
 * upcoming ones are hidden by a pending or partially pending payment status; past bookings always
 * show. These comparisons, unlike those in bindPaymentVisibility, are case-sensitive.
 */
fun bindStatusVisibility(view: TextView, isCancelled: Boolean, facilityBookingWrapper: FacilityBookingWrapper?) {
    if (!isCancelled) {
        val bookingPersonId = facilityBookingWrapper?.booking?.party?.getId()
        val currentPersonId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
        var isOwnBooking = false
        if (bookingPersonId.equals(currentPersonId)) {
            isOwnBooking = true
        }

        // Example: someone else's booking that invokes approval starts false and skips every check
        // below, so it ends GONE. A null wrapper starts true but is then turned false at the
        // status-display check.
        var isVisible: Boolean = (isOwnBooking || facilityBookingWrapper == null || !facilityBookingWrapper.getShouldInvokeApproval())

        // a rejected or cancelled booking stays visible whatever its payment state
        var isStatusClosed = false

        if (isVisible) {
            if (facilityBookingWrapper != null && facilityBookingWrapper.getShouldShowBookingStatus()) {
                // Past bookings skip the status and payment checks and are shown.
                if (!facilityBookingWrapper.isPastBooking()){
                    var bookingStatus = facilityBookingWrapper.getBooking()?.bookingStatus
                    if (bookingStatus != null && bookingStatus.equals(BookingStatus.REJECTED.name)) {
                        isVisible = true
                        isStatusClosed = true
                    }
                    if (bookingStatus != null && bookingStatus.equals(BookingStatus.CANCELLED.name)) {
                        isVisible = true
                        isStatusClosed = true
                    }
                    if (!isStatusClosed) {
                        // The same variable is reused to hold the payment status once the booking
                        // is known not to be closed.
                        bookingStatus = facilityBookingWrapper.getBooking()?.paymentStatus
                        if (bookingStatus != null && bookingStatus.equals(BookingStatus.PAYMENT_PENDING.name)) {
                            isVisible = false
                        }
                        if (bookingStatus != null && bookingStatus.equals(BookingStatus.PAYMENT_PARTIAL_PENDING.name)) {
                            isVisible = false
                        }
                    }
                } else isVisible = true
            } else isVisible = false
        }

        if (isVisible) view.setVisibility(View.VISIBLE) else view.setVisibility(View.GONE)
    } else view.setVisibility(View.GONE)
}

/**
 * Hides the view for the user's own booking. For anyone else's booking it shows the view only
 * while additionalState is null or PENDING.
 */
fun bindOwnRequestVisibility(view: AppCompatTextView, facilityBookingWrapper: FacilityBookingWrapper?) {
    val bookingPersonId = facilityBookingWrapper?.booking?.party?.getId()
    val currentPersonId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
    if (bookingPersonId != null && bookingPersonId == currentPersonId) {
        view.visibility = View.GONE
        return
    }
    val additionalState: String? = facilityBookingWrapper?.additionalState
    if (additionalState != null && additionalState != "PENDING") {
        view.setVisibility(View.GONE)
    } else {
        view.setVisibility(View.VISIBLE)
    }
}

/**
 * Writes "from - to" from the booking's time strings. For multi-day amenities it appends the whole
 * days between date and endDate, both read as epoch milliseconds. TimeUnit.convert truncates, so
 * 36 hours gives "(+1 day)", 48 hours gives "(+2 days)" and under a day gives "(+0 days)".
 */
fun bindTimeRange(view: TextView, wrapper: FacilityBookingWrapper?) {

    if(wrapper != null && wrapper.booking != null) {
        val time = wrapper.booking?.fromTimeString + " - " + wrapper.booking!!.toTimeString
        if (!wrapper.facility.isMultiDayAmenity) {
            view.text = time
        } else {
            var dateStartStr = wrapper.booking!!.date
            var dateEndStr = wrapper.booking!!.endDate
            val startDate = Date(wrapper.booking!!.date)
            val endDate = Date(wrapper.booking!!.endDate)
            val diff = endDate.time - startDate.time
            val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toString()
            // The day count is parsed back from its string form so that exactly 1 gets the
            // singular word.
            if (Integer.parseInt(days) == 1) {
                view.text = "$time (+$days day)"
            } else {
                view.text = "$time (+$days days)"
            }
        }
    } else {
        view.text = null
    }

}

/**
 * Hides the image when there is neither a URL nor a drawable, and shows the drawable alone when
 * only it is present. Otherwise it loads the URL through Glide, centre-cropped, with the drawable
 * as placeholder and error image.
 */
fun bindImageUrl(view: ImageView, imageUrl: String?, drawable: Drawable?) {

    if (TextUtils.isEmpty(imageUrl) && drawable==null) {
        view.visibility = View.GONE
    } else if (TextUtils.isEmpty(imageUrl)) {
        view.visibility = View.VISIBLE
        view.setImageDrawable(drawable)
    } else {
        // The literal text "null", in any case, hides the view even when a drawable was passed.
        if (imageUrl.equals("null", ignoreCase = true)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            Glide.with(view)
                    .load(imageUrl)
                    .centerCrop()
                    .apply(RequestOptions()
                            .centerCrop()
                            .placeholder(drawable)
                            .error(drawable))
                    .into(view)
        }
    }
}

/**
 * Shows the view only for a past booking whose wrapper asks for status display and whose facility
 * is bookable.
 */
fun bindBookableVisibility(textView: TextView, facilityBookingWrapper: FacilityBookingWrapper?) {
    if (facilityBookingWrapper != null && facilityBookingWrapper.getShouldShowBookingStatus()) {
        if (facilityBookingWrapper.isPastBooking() && facilityBookingWrapper.getFacility().isBookable) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    } else {
        textView.visibility = View.GONE
    }
}

fun bindDate(textView: TextView, facilityBookingWrapper: FacilityBookingWrapper?) {
    // English month names keep the output the same in every device locale. A new formatter per
    // call means no SimpleDateFormat instance is shared between calls.
    val myFormat = "MMM dd, yyyy"
    val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
    // No booking (a running subscription, or no item) leaves the text empty.
    if (facilityBookingWrapper?.getBooking()?.getDate() != null) {
        textView.text = sdf.format(facilityBookingWrapper.getBooking()?.getDate())
    } else {
        textView.text = null
    }


}

/**
 * Shows "- " followed by the formatted end date only for multi-day amenities with a positive
 * endDate. A zero, negative or missing endDate hides the view.
 */
fun bindEndDate(textView: TextView, facilityBookingWrapper: FacilityBookingWrapper?) {
    val endDate = facilityBookingWrapper?.booking?.endDate
    if (facilityBookingWrapper != null && endDate != null && endDate > 0 && facilityBookingWrapper.getFacility().isMultiDayAmenity()) {
        textView.setVisibility(View.VISIBLE)
        val myFormat = "MMM dd, yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
        textView.text = "- " + sdf.format(facilityBookingWrapper.getBooking()!!.getEndDate())
    } else {
        textView.setVisibility(View.GONE)
    }
}

/**
 * Always hides the action area on the list page. Elsewhere, a wrapper with an additionalState
 * shows it for other people's bookings, and for the user's own booking only when
 * shouldShowBookingStatus is false. A null wrapper or state hides it.
 */
fun bindActionVisibility(view: ConstraintLayout, wrapper: FacilityBookingWrapper?, isRecyclerViewPage: Boolean) {
    if (isRecyclerViewPage) {
        view.visibility = View.GONE
    } else if (wrapper != null && wrapper.additionalState != null) {
        val bookingPersonId = wrapper.booking?.party?.id
        val currentPersonId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
        if (bookingPersonId != null && bookingPersonId == currentPersonId) {
            if (!wrapper.shouldShowBookingStatus) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        } else {
            view.visibility = View.VISIBLE
        }
    } else {
        view.visibility = View.GONE
    }
}

/**
 * Hidden when the wrapper, booking, facility or its additional config is missing. For the user's
 * own booking the label follows the approval timer. For others it follows additionalState: PENDING
 * shows the pending_invited_booking string with the booker's name and keeps the view's current
 * colour, other states use StatusText text and colour, and a null state leaves the previous text.
 */
fun bindStatusText(view: TextView, wrapper: FacilityBookingWrapper?) {
    if (wrapper == null || wrapper.booking==null||wrapper.facility == null || wrapper.facility.facilityAdditionalConfig == null
            || wrapper.facility == null || wrapper.facility.facilityAdditionalConfig == null) {
        view.visibility = View.GONE
        return
    }
    view.visibility = View.VISIBLE

    if (wrapper.booking!!.party?.id == AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance()) && wrapper.facility.facilityAdditionalConfig != null) {
        val timerDuration = wrapper.facility.facilityAdditionalConfig!!.timePeriod
        val currentTime = System.currentTimeMillis()
        val bookingTime = wrapper.booking!!.createdOn!!
        // seconds left in the approval window
        val remainingTime = (timerDuration - (currentTime - bookingTime) / 1000).toInt()
        // timePeriod is taken as seconds and createdOn as epoch milliseconds. Example: timePeriod
        // 3600 with createdOn 600000 ms ago gives 3600 - 600 = 3000, so it shows "Approval
        // Pending". 4000000 ms ago gives -400, so it shows the APPROVED text.
        if (remainingTime <= 0) {
            val additionalState = "APPROVED"
            view.text = StatusText.getStatusText(additionalState)
            view.setTextColor(StatusText.getStatusColor(additionalState))
        } else {
            view.text = "Approval Pending"
            view.setTextColor(StatusText.getStatusColor("PENDING_APPROVAL"))
        }
    } else {
        if (wrapper.additionalState != null && wrapper.booking!=null) {
            var additionalState: String? = wrapper.additionalState
            if (additionalState != null && additionalState == "PENDING") {
                additionalState = DoorAppController.getInstance().applicationContext.getString(R.string.pending_invited_booking, wrapper.booking!!.party?.name)
                view.text = additionalState
            } else {
                view.text = StatusText.getStatusText(wrapper.additionalState)
                view.setTextColor(StatusText.getStatusColor(wrapper.additionalState))
            }
        }
    }
}

/**
 * Defaults to "to respond" when the wrapper or its additionalState is null. For another person's
 * booking, PENDING keeps "to respond" and any other state takes StatusText.getApprovalText with
 * "Request Rejected" as its second argument. An own booking, or one with no party id, uses the
 * same timer as bindStatusText.
 */
fun bindApprovalText(view: TextView, wrapper: FacilityBookingWrapper?) {
    var text = "to respond"

    if (wrapper != null && wrapper.additionalState != null) {
        val bookingPersonId = wrapper.booking?.party?.id
        val currentPersonId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
        if (bookingPersonId != null && bookingPersonId != currentPersonId) {
            var additionalState: String? = wrapper.additionalState
            if (additionalState != null && additionalState == "PENDING") {
                view.text = text
            } else {
                text = StatusText.getApprovalText(wrapper.additionalState, "Request Rejected")
                view.text = text
            }
        } else {
            // Without the facility config or a booking, the view keeps whatever text it already
            // had.
            if (wrapper.facility.facilityAdditionalConfig != null && wrapper.booking!=null) {
                val timerDuration = wrapper.facility.facilityAdditionalConfig!!.timePeriod
                val currentTime = System.currentTimeMillis()
                val bookingTime = wrapper.booking!!.createdOn!!
                val remainingTime = (timerDuration - (currentTime - bookingTime) / 1000).toInt()
                if (remainingTime <= 0) {
                    text = StatusText.getApprovalText("APPROVED", "Request Rejected")
                    view.text = text
                } else {
                    text = "to respond"
                    view.text = text
                }
            }
        }
    } else {
        view.text = text
    }
}

/**
 * Sets a listener only when one is given; with a null listener, any earlier click handler stays on
 * the view. Each click hands the wrapper, clickLabelNo, clickedNo and clickedType to
 * onBookingAction.
 */
fun bindClickListener(view: TextView, listener: MyFacilityBookingAdapter.BookingActionListener?, facilityBookingWrapper: FacilityBookingWrapper?, clickLabelNo: String?, clickedNo: String?, clickedType: Int?) {
    if (listener != null) {
        view.setOnClickListener { v: View? ->
            invokeAction(clickedType, listener, facilityBookingWrapper, clickLabelNo, clickedNo, v)
        }
    }
}

/**
 * A null clickedType drops the click. The clicked view itself is not passed on.
 */
private fun invokeAction(clickedType: Int?, listener: MyFacilityBookingAdapter.BookingActionListener, facilityBookingWrapper: FacilityBookingWrapper?, clickLabelNo: String?, clickedNo: String?, v: View?) {
    if(clickedType!=null)
    listener.onBookingAction(facilityBookingWrapper, clickLabelNo, clickedNo, clickedType)
}

/**
 * Shows the timer for the user's own booking. For other bookings it shows only when the wrapper
 * has a myTimer and additionalState is PENDING.
 */
fun bindTimerVisibility(view: TextView, wrapper: FacilityBookingWrapper?) {
    val bookingPersonId = wrapper?.booking?.party?.getId()
    val currentPersonId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
    if (bookingPersonId != null && bookingPersonId == currentPersonId) {
        view.visibility = View.VISIBLE
    } else if (wrapper?.myTimer != null && wrapper.getAdditionalState() == "PENDING") {
        view.visibility = View.VISIBLE
    } else {
        view.visibility = View.GONE
    }
}
