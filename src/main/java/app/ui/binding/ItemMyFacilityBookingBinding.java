/*
 * Holds five variables for a facility booking row; four setters go through LayoutBinding's
 * changed, which marks the views stale, notifies the property and schedules a rebind. bindViews is
 * not overridden, so the rebind writes none of these values to views; the fields are protected so
 * subclasses can read them.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.adapter.MyFacilityBookingAdapter;
import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.models.FacilityBookingWrapper;

/** Binding for R.layout.item_my_facility_booking; FacilityBookingFragmentBinding includes it and hands on its variables. */
public class ItemMyFacilityBookingBinding extends LayoutBinding {
    @Nullable
    protected FacilityBookingWrapper mBooking;
    @Nullable
    protected String mTitle;
    @Nullable
    protected String mSubtitle;
    @Nullable
    protected MyFacilityBookingAdapter.BookingActionListener mPresenter;
    @Nullable
    protected Boolean mIsFacilityBooking;

    public ItemMyFacilityBookingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }

    public void setBooking(@Nullable FacilityBookingWrapper booking) {
        mBooking = booking;
        // changed sets the dirty flag, notifies observers of BR.booking and then requests a
        // rebind, in that order.
        changed(BR.booking);
    }

    public void setTitle(@Nullable String title) {
        mTitle = title;
        changed(BR.title);
    }

    public void setSubtitle(@Nullable String subtitle) {
        mSubtitle = subtitle;
        changed(BR.subtitle);
    }

    public void setPresenter(@Nullable MyFacilityBookingAdapter.BookingActionListener presenter) {
        mPresenter = presenter;
        changed(BR.presenter);
    }

    /**
     * Unlike the other setters this skips changed: it requests a rebind without setting the dirty
     * flag or notifying a property, so hasPendingBindings may still report false.
     */
    public void setIsFacilityBooking(@Nullable Boolean isFacilityBooking) {
        mIsFacilityBooking = isFacilityBooking;
        requestRebind();
    }
}
