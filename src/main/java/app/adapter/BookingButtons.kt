/*
 * Data-binding helpers that show or hide booking action TextViews based on a
 * FacilityBookingWrapper's booking and its payment status.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import com.app.nobrokerhood.models.FacilityBookingWrapper

/**
 * With a null flag or no booking, the view shows "Unsubscribe". With a booking, it shows "Cancel"
 * only if the booking is cancellable and its payment is not PAYMENT_PENDING; otherwise the view is
 * hidden.
 */
fun setCancelButton(
    view: TextView,
    wrapper: FacilityBookingWrapper?,
    cancellable: Boolean?
) {
    if (cancellable != null && wrapper?.booking != null) {
        if (!cancellable || wrapper.booking?.paymentStatus == "PAYMENT_PENDING"
        ) {
            view.setVisibility(View.GONE)
        } else {
            view.setVisibility(View.VISIBLE)
            view.setText("Cancel")
        }
    } else {
        view.setVisibility(View.VISIBLE)
        view.setText("Unsubscribe")
    }
}

fun setPaymentVisibility(
    view: TextView,
    wrapper: FacilityBookingWrapper?
) {
    if (wrapper?.booking == null) {
        view.setVisibility(View.GONE)
    } else if (wrapper.booking?.paymentStatus == "PAYMENT_PENDING") {
        view.setVisibility(View.GONE)
    } else {
        view.setVisibility(View.VISIBLE)
    }
}
