/*
 * Shows a mixed list of facility bookings and section headers, choosing each row's layout from the
 * entry's type, and forwards user actions to a BookingActionListener. replaceItems swaps the
 * contents on the main thread. onBindViewHolder sends headers to HeaderViewHolder.setTitle and
 * bookings to BookingViewHolder.bind. bind fills a data-bound layout with formatted amounts, wires
 * an expand/collapse toggle for the description, restarts a per-booking countdown observed under
 * the given LifecycleOwner, and sets a card tap that may call onApproveBooking. When a countdown
 * reaches "00:00", the booking may be marked "TIMED_OUT", its timer is dropped and the row is
 * redrawn.
 */
package app.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemBookingBinding
import app.ui.binding.ListItemHeaderBinding
import app.util.CurrencyFormatter
import app.util.DebouncedClickListener
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.facilities.ui.FacilityBookingConstants.FacilityBookingStatus
import com.app.nobrokerhood.models.FacilityBookingView
import com.app.nobrokerhood.models.FacilityBookingWrapper
import com.app.nobrokerhood.models.MyBookingsHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.AnalyticsTracker

class MyFacilityBookingAdapter(private val lifecycleOwner: LifecycleOwner) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The element type allows nulls, but getItemViewType uses !! on the entry, so every entry must
     * be non-null by the time its row is laid out.
     */
    private var items: MutableList<FacilityBookingView?> = mutableListOf()
    /**
     * The listener is passed into each bind, so a listener set later reaches only rows bound after
     * that.
     */
    var listener: BookingActionListener? = null
    /**
     * The two view type ids are only compared with each other.
     */
    private val bookingViewType: Int = 564
    private  val headerViewType: Int = 837


    interface BookingActionListener {
        fun onEditBooking(wrapper: FacilityBookingWrapper)
        fun onCancelBooking(wrapper: FacilityBookingWrapper)
        fun onOpenBooking(wrapper: FacilityBookingWrapper)
        fun onApproveBooking(wrapper: FacilityBookingWrapper)
        fun onBookingAction(wrapper: FacilityBookingWrapper?,fromDetails: String?, action: String?,position: Int)
        fun onTrackEvent(label: String)

    }


    /**
     * Wrappers and any other non-header type both map to bookingViewType. Only a MyBookingsHeader
     * gets headerViewType.
     */
    override fun getItemViewType(position: Int): Int {
       return if (items[position]!! is FacilityBookingWrapper) bookingViewType
        else if (items[position] is MyBookingsHeader) headerViewType
        else bookingViewType
    }

    override fun getItemCount() = items.size

    fun replaceItems(newItems: List<FacilityBookingView?>?) {
        // The list is mutated on the main thread, where the RecyclerView reads it, and the change is
        // notified in the same pass.
        CoroutineScope(Dispatchers.Main).launch {
            items.clear()
            // A null newItems leaves the list empty instead of keeping the old rows.
            newItems?.let { list ->
                items.addAll(list)
            }
            withContext(Dispatchers.Main) { notifyDataSetChanged() }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == bookingViewType) {
            val bookingViewHolder = holder as BookingViewHolder
            bookingViewHolder.bind(items, position, listener)
        } else if (getItemViewType(position) == headerViewType) {
            // Header rows are cast to MyBookingsHeader and show only its title.
            val headerViewHolder = holder as HeaderViewHolder
            val header = items[position] as MyBookingsHeader
            headerViewHolder.setTitle(header.title)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than bookingViewType gets a header holder.
        return if (viewType == bookingViewType) {
            val binding = ListItemBookingBinding.inflate(LayoutInflater.from(parent.context),parent,false)
            return BookingViewHolder(binding)
        }else{
            val headerBinding = ListItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HeaderViewHolder(headerBinding)
        }
    }

      /**
       * Declared inner so it can read lifecycleOwner and call the adapter's notifyItemChanged.
       */
      inner class BookingViewHolder(private val binding: ListItemBookingBinding): RecyclerView.ViewHolder(binding.root){
        // The countdown observer of this holder's last bind, removed when the holder is bound again.
        private var tickObserver: Pair<LiveData<String>, Observer<String>>? = null

        fun bind(
            list: List<FacilityBookingView?>?,
            position: Int,
            listener: BookingActionListener?
        ) {
            // If the list or the entry is null, the method returns without binding, and the holder
            // keeps its previous content.
            val bookingWrapper = list?.get(position) as FacilityBookingWrapper? ?: return
             // A missing invoice, or an amount of exactly 0, gives an empty string instead of a
             // formatted zero. Otherwise, for example, 250f is passed as
             // CurrencyFormatter.format(250f, true).
             val amount =
                if (bookingWrapper.booking?.invoice != null && bookingWrapper.booking?.invoice?.amount != 0f
                )
                    bookingWrapper.booking?.invoice?.let {
                        CurrencyFormatter.format(it.amount, true)
                    } else ""
            // Same rule as amount: no invoice, or a total of 0, leaves the text empty.
            var totalAmount =  ""
            if (bookingWrapper.booking?.invoice != null && bookingWrapper.booking?.invoice?.totalAmount
                != 0f){
                totalAmount = CurrencyFormatter.format(bookingWrapper.booking!!.invoice.totalAmount,true)
            }
            binding.wrapper = bookingWrapper
            binding.amountText = amount
            binding.totalText = totalAmount
            binding.listener = listener
            binding.isExpanded = false
            binding.lifecycleOwner = lifecycleOwner
            binding.position = position
            // lineCount is known only after the TextView has been laid out, so the check is posted
            // to run after layout. Read right away, lineCount would still be 0.
            binding.description.post { updateLineLimit(bookingWrapper) }

            // This expanded flag is local and captured by the toggle listener. It lives only until
            // the holder is bound again, which restarts it as collapsed.
            var isExpanded = false

            binding.expandToggle.setOnClickListener(object : DebouncedClickListener() {
                override fun onClick(v: View) {
                    if (isExpanded) {
                        // Collapsing restores the same two-line, ellipsized state that
                        // updateLineLimit applies.
                        binding.description.ellipsize = TextUtils.TruncateAt.END
                        binding.description.setHorizontallyScrolling(false)
                        binding.description.maxLines = 2
                        val animation = AnimationUtils.loadAnimation(binding.root.context, R.anim.rotate_anim)
                        binding.expandToggle.startAnimation(animation)
                        // fillAfter keeps the toggle at its rotated end position once the
                        // animation finishes.
                        animation.fillAfter = true
                        isExpanded = false
                    } else {
                        binding.description.maxLines = Int.MAX_VALUE
                        binding.description.ellipsize = null
                        val animation = AnimationUtils.loadAnimation(binding.root.context, R.anim.rotate_anim_reverse)
                        binding.expandToggle.startAnimation(animation)
                        animation.fillAfter = true
                        isExpanded = true
                    }
                }
            })

            tickObserver?.let { (tick, observer) -> tick.removeObserver(observer) }
            // Restart the countdown with the time left since the booking was created
            bookingWrapper.myTimer?.let { timer ->
                if (bookingWrapper.additionalState != null){
                    // The countdown is restarted only when additionalState, the facility config
                    // and the booking are all present. Otherwise an existing timer is left as it
                    // is and no observer is attached.
                    if (bookingWrapper.facility?.facilityAdditionalConfig != null && bookingWrapper.booking != null) {
                        timer.cancel()
                        val timePeriod =
                            bookingWrapper.facility?.facilityAdditionalConfig!!.timePeriod
                        val timeDiff = System.currentTimeMillis() - (bookingWrapper.booking!!.createdOn.toLong())
                        // timePeriod is treated as seconds. For example, with timePeriod 600 and a
                        // booking created 150,000 ms ago, timeDiff / 1000 is 150 and time is 450.
                        // A booking created 700 s ago gives -100, which is clamped to start(0,
                        // true).
                        val time = timePeriod - (timeDiff / 1000).toInt()
                        if (time > 0) {
                            timer.start(time, true)
                        } else {
                            timer.start(0, true)
                        }
                        // One observer per holder: the one from this holder's earlier bind was
                        // removed above.
                        val observer = Observer<String> { data: String? ->
                            if (data == "00:00") {
                                // The booking is marked "TIMED_OUT" only when its party id differs
                                // from the current user's id. The user's own booking keeps its
                                // state.
                                bookingWrapper.booking?.party?.id?.let {
                                    if (it != AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance()) ){
                                        bookingWrapper.additionalState = "TIMED_OUT"
                                    }
                                }
                                bookingWrapper.myTimer?.cancel()
                                // Clearing myTimer makes the next bind of this booking skip the
                                // countdown block entirely.
                                bookingWrapper.myTimer = null
                                // Uses the position captured at bind time to redraw this row.
                                notifyItemChanged(position)
                            }
                        }
                        timer.tick.observe(lifecycleOwner, observer)
                        // Kept so the next bind of this holder can detach this observer.
                        tickObserver = timer.tick to observer

                    }

                }
            }

            // When the party is the current user and shouldInvokeApproval is set, a tap asks for
            // approval only for a non-past booking, tracked as the inviter event. A past booking
            // then does nothing, because the else branch is not tried. For any other party,
            // approval needs shouldInvokeApproval and additionalState "PENDING", tracked as the
            // invitee event.
            binding.root.setOnClickListener{
                if (bookingWrapper.booking?.party?.id != null
                    && bookingWrapper.booking?.party?.id == AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance())
                    && bookingWrapper.shouldInvokeApproval){
                            if (!bookingWrapper.isPastBooking){
                                listener?.onApproveBooking(bookingWrapper)
                                listener?.onTrackEvent("inviter_mybking_card_tap")
                            }
                      }else if ( bookingWrapper.shouldInvokeApproval
                            && bookingWrapper.additionalState != null
                            && bookingWrapper.additionalState == "PENDING" ) {

                            listener?.onApproveBooking(bookingWrapper)
                            listener?.onTrackEvent("invitee_mybking_card_tap")

                        }
            }

        }


        /**
         * A description of zero or one line, or a booking whose payment is pending, shows in full
         * with the toggle hidden. Anything else is clamped to two ellipsized lines with the toggle
         * shown. For example, four lines with any other payment status shows two lines plus the
         * toggle.
         */
        private fun updateLineLimit( wrapper: FacilityBookingWrapper) {
            val lines = binding.description.lineCount
            if (lines == 0 || lines == 1) {
                binding.description.maxLines = Int.MAX_VALUE
                binding.expandToggle.visibility = View.GONE
            } else {
                val paymentStatus = wrapper.booking?.paymentStatus
                // The status is matched against the enum constant's name, ignoring case.
                if (!TextUtils.isEmpty(paymentStatus) && paymentStatus.equals(FacilityBookingStatus.PAYMENT_PENDING.name, ignoreCase = true)) {
                    binding.description.maxLines = Int.MAX_VALUE
                    binding.expandToggle.visibility = View.GONE
                } else {
                    binding.description.ellipsize = TextUtils.TruncateAt.END
                    binding.description.setHorizontallyScrolling(false)
                    binding.description.maxLines = 2
                    binding.expandToggle.visibility = View.VISIBLE
                }
            }
        }


    }

    /**
     * Nested rather than inner because it needs no adapter state.
     */
    class HeaderViewHolder(private val binding: ListItemHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun setTitle(txt: String) {
            binding.title.text = txt
        }
    }
}
