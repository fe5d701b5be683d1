/*
 * Fills one booking card from a FacilityBookingWrapper plus preformatted amount and total strings,
 * a listener, an expanded flag and a position. Each setter stores its value and calls changed, so
 * the LayoutBinding base marks the card dirty and schedules executeBindings, which runs bindViews.
 * bindViews reads the wrapper's booking and facility, sets plain texts itself and leaves dates,
 * status, visibility and clicks to the FacilityBookingBindingsKt adapters, tagging each click with
 * MY_BOOKINGS, an action name and the position. It also moves the countdown observer to the
 * wrapper's current timer LiveData.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.facilities.ui.FacilityBookingConstants;
import com.app.nobrokerhood.models.FacilityBookingWrapper;

import app.adapter.FacilityBookingBindingsKt;
import app.adapter.MyFacilityBookingAdapter;
import status.StatusText;

/**
 * Binding for R.layout.list_item_booking: one card of "My bookings" (dates, time range, amounts,
 * status, approval countdown and the booking's actions), shown through the booking binding adapters.
 */
public class ListItemBookingBinding extends LayoutBinding {
    /**
     * Every view is looked up once in the constructor; amountView and totalView map the
     * amount_text and total_text ids, actions maps booking_actions.
     */
    @NonNull public final ImageView facilityImage;
    @NonNull public final TextView facilityName;
    @NonNull public final TextView description;
    @NonNull public final ImageView expandToggle;
    @NonNull public final TextView bookingDate;
    @NonNull public final TextView bookingEndDate;
    @NonNull public final TextView timeRange;
    @NonNull public final TextView amountView;
    @NonNull public final TextView totalView;
    @NonNull public final TextView bookingStatus;
    @NonNull public final TextView approvalStatus;
    @NonNull public final TextView timerText;
    @NonNull public final TextView approvalText;
    @NonNull public final ConstraintLayout actions;
    @NonNull public final TextView acceptButton;
    @NonNull public final TextView rejectButton;
    @NonNull public final TextView cancelButton;
    @NonNull public final TextView viewBill;

    /**
     * Card state read by bindViews; this class writes each field only in its setter, so views
     * reflect a change only after the next rebind.
     */
    private FacilityBookingWrapper mWrapper;
    private String mAmountText;
    private String mTotalText;
    private MyFacilityBookingAdapter.BookingActionListener mListener;
    private Boolean mIsExpanded;
    private Integer mPosition;
    /**
     * The tick LiveData currently observed, kept so bindViews can detach tickObserver from it once
     * the wrapper's timer changes.
     */
    private LiveData<String> mTick;
    /**
     * A single observer instance for the card's lifetime; reusing it lets removeObserver drop
     * exactly the registration made earlier.
     */
    private final Observer<String> tickObserver;

    /**
     * The DataBindingComponent may be null, as inflate passes none; LayoutBinding clears the root
     * tag before the lookups below.
     */
    public ListItemBookingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        facilityImage = root.findViewById(R.id.facility_image);
        facilityName = root.findViewById(R.id.facility_name);
        description = root.findViewById(R.id.description);
        expandToggle = root.findViewById(R.id.expand_toggle);
        bookingDate = root.findViewById(R.id.booking_date);
        bookingEndDate = root.findViewById(R.id.booking_end_date);
        timeRange = root.findViewById(R.id.time_range);
        amountView = root.findViewById(R.id.amount_text);
        totalView = root.findViewById(R.id.total_text);
        bookingStatus = root.findViewById(R.id.booking_status);
        approvalStatus = root.findViewById(R.id.approval_status);
        timerText = root.findViewById(R.id.timer_text);
        approvalText = root.findViewById(R.id.approval_text);
        actions = root.findViewById(R.id.booking_actions);
        acceptButton = root.findViewById(R.id.accept_button);
        rejectButton = root.findViewById(R.id.reject_button);
        cancelButton = root.findViewById(R.id.cancel_button);
        viewBill = root.findViewById(R.id.view_bill);
        // Method reference: each tick string is written straight into timerText.
        tickObserver = timerText::setText;
    }

    @NonNull
    public static ListItemBookingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_booking, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        // Built with no DataBindingComponent; bindViews calls the adapters statically, so none is
        // needed for them.
        return new ListItemBookingBinding(null, root);
    }

    @Nullable public FacilityBookingWrapper getWrapper() { return mWrapper; }
    @Nullable public String getAmountText() { return mAmountText; }
    @Nullable public String getTotalText() { return mTotalText; }
    @Nullable public MyFacilityBookingAdapter.BookingActionListener getListener() { return mListener; }
    @Nullable public Boolean getIsExpanded() { return mIsExpanded; }
    @Nullable public Integer getPosition() { return mPosition; }

    /**
     * BR._all reports every property as changed; only setListener reports its own id, BR.listener.
     */
    public void setWrapper(@Nullable FacilityBookingWrapper wrapper) { mWrapper = wrapper; changed(BR._all); }
    public void setAmountText(@Nullable String amountText) { mAmountText = amountText; changed(BR._all); }
    public void setTotalText(@Nullable String totalText) { mTotalText = totalText; changed(BR._all); }
    public void setListener(@Nullable MyFacilityBookingAdapter.BookingActionListener listener) { mListener = listener; changed(BR.listener); }
    public void setIsExpanded(@Nullable Boolean isExpanded) { mIsExpanded = isExpanded; changed(BR._all); }
    public void setPosition(@Nullable Integer position) { mPosition = position; changed(BR._all); }

    /**
     * Runs from executeBindings after the dirty flag is cleared; a null wrapper blanks the plain
     * texts and is passed on as null to each adapter.
     */
    @Override
    protected void bindViews() {
        FacilityBookingWrapper wrapper = mWrapper;
        FacilityBookingWrapper.Booking booking = wrapper == null ? null : wrapper.getBooking();
        FacilityBookingWrapper.Facility facility = wrapper == null ? null : wrapper.getFacility();
        // True only when the status string equals the enum constant's name exactly, e.g.
        // "CANCELLED"; a null booking or null status gives false.
        boolean cancelled = booking != null && FacilityBookingConstants.FacilityBookingStatus.CANCELLED.name().equals(booking.getBookingStatus());
        // A null position becomes 0, so every click tag below carries an index.
        int position = mPosition == null ? 0 : mPosition;
        FacilityBookingBindingsKt.bindImageUrl(facilityImage, facility == null ? null : facility.getImageUrl(), null);
        facilityName.setText(facility == null ? null : facility.getName());
        description.setText(booking == null ? null : booking.getDescription());
        FacilityBookingBindingsKt.bindDate(bookingDate, wrapper);
        FacilityBookingBindingsKt.bindEndDate(bookingEndDate, wrapper);
        FacilityBookingBindingsKt.bindTimeRange(timeRange, wrapper);
        amountView.setText(mAmountText);
        totalView.setText(mTotalText);
        // The raw status is mapped through StatusText for the label; whether the label shows is
        // left to bindStatusVisibility on the next line.
        bookingStatus.setText(StatusText.INSTANCE.getStatusText(booking == null ? null : booking.getBookingStatus()));
        FacilityBookingBindingsKt.bindStatusVisibility(bookingStatus, cancelled, wrapper);
        FacilityBookingBindingsKt.bindStatusText(approvalStatus, wrapper);
        FacilityBookingBindingsKt.bindTimerVisibility(timerText, wrapper);
        FacilityBookingBindingsKt.bindApprovalText(approvalText, wrapper);
        FacilityBookingBindingsKt.bindActionVisibility(actions, wrapper, false);
        // These casts require accept and reject to be AppCompatTextView in the layout; a plain
        // TextView throws ClassCastException on every bind.
        FacilityBookingBindingsKt.bindOwnRequestVisibility((androidx.appcompat.widget.AppCompatTextView) acceptButton, wrapper);
        FacilityBookingBindingsKt.bindVisibilityForOtherUser((androidx.appcompat.widget.AppCompatTextView) rejectButton, wrapper);
        // All four action buttons get the same listener, wrapper, source and position; only the
        // action name differs between these calls.
        FacilityBookingBindingsKt.bindClickListener(acceptButton, mListener, wrapper, "MY_BOOKINGS", "ACCEPT", position);
        FacilityBookingBindingsKt.bindClickListener(rejectButton, mListener, wrapper, "MY_BOOKINGS", "REJECT", position);
        FacilityBookingBindingsKt.bindPaymentVisibility(cancelButton, cancelled, wrapper);
        FacilityBookingBindingsKt.bindClickListener(cancelButton, mListener, wrapper, "MY_BOOKINGS", "CANCEL", position);
        // The bill link shows only when a booking exists and has a bill id; otherwise it is GONE
        // and takes no space.
        viewBill.setVisibility(booking != null && booking.getBillId() != null ? View.VISIBLE : View.GONE);
        FacilityBookingBindingsKt.bindClickListener(viewBill, mListener, wrapper, "MY_BOOKINGS", "VIEW_BILL", position);
        // The countdown's ticks show in the timer while the wrapper has one.
        LiveData<String> tick = wrapper == null || wrapper.getMyTimer() == null ? null : wrapper.getMyTimer().getTick();
        // Reference comparison: the observer moves only when the wrapper exposes a different
        // LiveData. Example: a card reused from booking A to booking B detaches from A's tick
        // before observing B's, so A's countdown stops reaching this timer.
        if (mTick != tick) {
            if (mTick != null) mTick.removeObserver(tickObserver);
            mTick = tick;
            // Observing needs a lifecycle owner; if none is set, mTick is still recorded and a
            // later bind with the same tick skips this block, so setLifecycleOwner must come
            // before the first bind for ticks to show.
            if (tick != null && getLifecycleOwner() != null) tick.observe(getLifecycleOwner(), tickObserver);
        }
        // Without a timer the text is cleared, so a recycled card does not keep the previous
        // booking's countdown.
        if (tick == null) timerText.setText(null);
    }
}
