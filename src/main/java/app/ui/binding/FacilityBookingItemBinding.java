/*
 * Binds one booking card by hand. inflate builds the views and the Actions row, and the typed
 * setters store values and mark the binding dirty. executeBindings then writes the title, date,
 * time, status and two action views from the stored wrapper, class details, label and cancellable
 * flag. A private mDirty flag, guarded by the binding's own lock, tracks pending work for
 * hasPendingBindings. Values cannot be set by BR id, because setVariable refuses every id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ClassDetails;
import com.app.nobrokerhood.models.FacilityBookingWrapper;

import app.adapter.BookingButtonsKt;
import app.adapter.FacilityBookingBindingsKt;
import app.adapter.MyFacilityBookingAdapter;
import app.facility.FacilityBookingAdapter;
import status.StatusText;

/**
 * Binding for R.layout.facility_booking_item: one class booking card (class, date, time, status) with
 * its actions row (view bill; cancel, or "Unsubscribe" for a running subscription).
 */
public class FacilityBookingItemBinding extends FacilityBookingItemBaseBinding {
    @NonNull public final TextView titleText;
    @NonNull public final Actions actions;

    private FacilityBookingAdapter.BookingActionListener mListener;
    private Boolean mIsCancellable;
    private ClassDetails mClassDetails;
    /**
     * Starts true, so a fresh binding reports pending bindings until its first executeBindings
     * pass.
     */
    private boolean mDirty = true;

    /** The card's actions row. */
    public static final class Actions {
        @NonNull public final TextView viewBill;
        @NonNull public final TextView actionButton;

        Actions(View root) {
            viewBill = root.findViewById(R.id.view_bill);
            actionButton = root.findViewById(R.id.action_button);
        }
    }

    /**
     * Gives the base class a null component, zero observed fields, the action button, the date,
     * status and time views and the root itself. It then tags the root through setRootTag.
     */
    private FacilityBookingItemBinding(@NonNull View root, @NonNull Actions actions) {
        super(null, root, 0, actions.actionButton, root.findViewById(R.id.date_text), root.findViewById(R.id.status_text),
                root.findViewById(R.id.time_text), root);
        this.actions = actions;
        titleText = root.findViewById(R.id.title_text);
        setRootTag(root);
    }

    @NonNull
    public static FacilityBookingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the root to parent by hand only when
        // attachToParent is true and parent is non-null. A null parent therefore never reaches
        // addView.
        View root = inflater.inflate(R.layout.facility_booking_item, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        return new FacilityBookingItemBinding(root, new Actions(root));
    }

    public void setWrapper(@Nullable FacilityBookingWrapper wrapper) { setFacilityBooking(wrapper); }
    public void setListener(@Nullable FacilityBookingAdapter.BookingActionListener listener) { mListener = listener; changed(); }
    public void setIsCancellable(@Nullable Boolean isCancellable) { mIsCancellable = isCancellable; changed(); }
    public void setClassDetails(@Nullable ClassDetails classDetails) { mClassDetails = classDetails; changed(); }

    @Override public void setLabel(@Nullable String label) { this.label = label; changed(); }
    @Override public void setFacilityBooking(@Nullable FacilityBookingWrapper facilityBooking) { this.facilityBooking = facilityBooking; changed(); }
    @Override public void setBookingListener(@Nullable MyFacilityBookingAdapter.BookingActionListener bookingListener) { this.bookingListener = bookingListener; changed(); }

    /**
     * Sets the dirty flag under the lock before requesting a rebind, so hasPendingBindings reports
     * true as soon as any setter returns.
     */
    private void changed() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the fields are read. A setter that runs during this pass
            // therefore marks the binding dirty again and gets its own rebind instead of being
            // lost.
            mDirty = false;
        }
        FacilityBookingWrapper wrapper = facilityBooking;
        FacilityBookingWrapper.Booking booking = wrapper == null ? null : wrapper.getBooking();
        ClassDetails.ClassData data = mClassDetails == null ? null : mClassDetails.getClassData();
        // The label wins over the class name: label "Yoga" with class "Zumba" shows "Yoga". With a
        // null label it shows "Zumba", and with no class data either the title is cleared.
        titleText.setText(label != null ? label : data == null ? null : data.getName());
        FacilityBookingBindingsKt.bindDate(dateText, wrapper);
        FacilityBookingBindingsKt.bindTimeRange(timeText, wrapper);
        // A null wrapper or a null booking passes a null status to StatusText.
        statusText.setText(StatusText.INSTANCE.getStatusText(booking == null ? null : booking.getBookingStatus()));
        BookingButtonsKt.setCancelButton(actions.actionButton, wrapper, mIsCancellable);
        BookingButtonsKt.setPaymentVisibility(actions.viewBill, wrapper);
    }

    @Override
    public void invalidateAll() {
        changed();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    /**
     * Every id returns false, so values reach this binding only through the typed setters.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
