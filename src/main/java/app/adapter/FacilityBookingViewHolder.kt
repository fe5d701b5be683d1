/*
 * Binds one class booking row. It converts the ClassBookingWrapper into a FacilityBookingWrapper
 * and pushes that, along with the class details, the cancel flag and the listener, into the
 * data-binding layout. It also wires the bill and action buttons to BookingActionListener. The
 * click handlers use only the values captured at bind time, so each row acts on the booking it was
 * last bound to.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.facility.FacilityBookingAdapter.BookingActionListener
import app.ui.binding.FacilityBookingItemBinding
import com.app.nobrokerhood.models.ClassBookingWrapper
import com.app.nobrokerhood.models.FacilityBookingWrapper

class FacilityBookingViewHolder(private val binding: FacilityBookingItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        classBooking: ClassBookingWrapper?,
        position: Int?,
        listener: BookingActionListener?
    ) {
        // When transform yields null the row drops the earlier item's wrapper, class and click
        // listeners before returning, so no tap acts on another booking.
        val bookingWrapper = FacilityBookingWrapper.transform(classBooking) ?: run {
            binding.setWrapper(null)
            binding.setClassDetails(null)
            binding.actions.viewBill.setOnClickListener(null)
            binding.actions.actionButton.setOnClickListener(null)
            return
        }
        binding.setWrapper(bookingWrapper)
        binding.setListener(listener)
        // A null booking or a null isCancellable counts as not cancellable.
        binding.setIsCancellable(classBooking?.isCancellable ?: false)
        binding.setClassDetails(classBooking?.classDetails)
        with(binding.actions) {
            viewBill.setOnClickListener { onBillClick(listener, bookingWrapper, it) }
            actionButton.setOnClickListener {
                onActionClick(
                    classBooking,
                    bookingWrapper,
                    listener,
                    it
                )
            }
        }
    }

    /**
     * Passes the booking's bill id, which is null when the wrapper holds no booking.
     */
    private fun onBillClick(
        listener: BookingActionListener?,
        bookingWrapper: FacilityBookingWrapper,
        v: View
    ) {
        listener?.onViewBill(bookingWrapper.booking?.billId)
    }

    /**
     * The action cancels only when the class is cancellable and a booking exists. In every other
     * case, including a null classBooking, it opens the class details, which may themselves be
     * null.
     */
    private fun onActionClick(
        classBooking: ClassBookingWrapper?,
        bookingWrapper: FacilityBookingWrapper,
        listener: BookingActionListener?,
        v: View
    ) {
        if (classBooking?.isCancellable == true && bookingWrapper.booking != null) listener?.onCancelBooking(
            bookingWrapper
        )
        else listener?.onOpenClass(classBooking?.classDetails)
    }

}
