/*
 * Holds its own list of booking wrappers, replaced whole by replaceItems, and leaves filling each
 * card to FacilityBookingViewHolder.bind, which gets the wrapper, its position and the listener.
 */
package app.facility

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FacilityBookingViewHolder
import app.ui.binding.FacilityBookingItemBinding
import com.app.nobrokerhood.models.ClassBookingWrapper
import com.app.nobrokerhood.models.ClassDetails
import com.app.nobrokerhood.models.FacilityBookingWrapper

/** The user's class bookings, one card each, with bill, cancel and open-class actions. */
class FacilityBookingAdapter(private val listener: BookingActionListener?) : RecyclerView.Adapter<FacilityBookingViewHolder>() {
    /**
     * Entries may be null; they are passed to bind as they are.
     */
    private val items = ArrayList<ClassBookingWrapper?>()

    /**
     * The actions a card can raise; the listener given to the adapter may be null and is handed to
     * every bind unchanged.
     */
    interface BookingActionListener {
        fun onViewBill(billId: String?)
        fun onCancelBooking(wrapper: FacilityBookingWrapper)
        fun onOpenClass(classDetails: ClassDetails?)
    }

    fun replaceItems(newItems: List<ClassBookingWrapper?>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FacilityBookingViewHolder(FacilityBookingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FacilityBookingViewHolder, position: Int) {
        holder.bind(items[position], position, listener)
    }
}
