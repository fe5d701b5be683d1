/*
 * Concrete binding for the facility booking layout, whose views sit under a root RelativeLayout
 * with an included item layout inside the container. Each of the four setters stores its value,
 * sets one dirty bit and requests a rebind. Later, executeBindings forwards only the dirty values
 * to the included binding and flushes it at once. A synchronized long of dirty bits is the state
 * shared by the setters, invalidateAll, hasPendingBindings and executeBindings, and bit 0x10 means
 * a full refresh.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.adapter.MyFacilityBookingAdapter;

import com.app.nobrokerhood.R;

public class FacilityBookingFragmentBinding extends FacilityBookingBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The bindings array has eleven slots; the include sits inside the view at index 1, and
        // its own binding object goes to index 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(
                1, new String[]{"item_my_facility_booking"},
                new int[]{2},
                new int[]{R.layout.item_my_facility_booking});
        // Views that have ids but no bound expressions get fixed slots 3 to 10, so the constructor
        // can cast them by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.facility_booking_card_view, 3);
        sViewsWithIds.put(R.id.facility_booking_image_view, 4);
        sViewsWithIds.put(R.id.facility_booking_start_view, 5);
        sViewsWithIds.put(R.id.facility_booking_icon_view, 6);
        sViewsWithIds.put(R.id.facility_booking_subtitle_view, 7);
        sViewsWithIds.put(R.id.facility_booking_title_view, 8);
        sViewsWithIds.put(R.id.facility_booking_guideline, 9);
        sViewsWithIds.put(R.id.facility_booking_end_view, 10);
    }
    private final RelativeLayout mboundView0;
    // views
    @NonNull
    private final ItemMyFacilityBookingBinding includedBinding;

    public FacilityBookingFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FacilityBookingFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the binding tags the layout put on these views, now that mapBindings has found
        // them.
        this.container.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.includedBinding = (ItemMyFacilityBookingBinding) bindings[2];
        // Registers the include as a child of this binding, so the include's rebind requests are
        // routed through this one.
        setContainedBinding(this.includedBinding);
        setRootTag(root);
        // Marks everything dirty so the first pass pushes every variable, plus the constant flag,
        // into the include.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only 0x10 is set, yet every mask in executeBindings contains it, so this one bit
                // runs each forwarding step. For example, 0x10 & 0x12 is nonzero, so the title is
                // passed even if setTitle was never called.
                mDirtyFlags = 0x10L;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as well, because executeBindings flushes the include
        // as part of this binding.
        if (includedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids not listed return false, so a caller that sets variables generically can tell this
        // layout does not declare them.
        boolean variableSet = true;
        if (55 == variableId) {
            setSubtitle((String) variable);
        }
        else if (5 == variableId) {
            setTitle((String) variable);
        }
        else if (29 == variableId) {
            setPresenter((MyFacilityBookingAdapter.BookingActionListener) variable);
        }
        else if (20 == variableId) {
            setBooking((com.app.nobrokerhood.models.FacilityBookingWrapper) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized (this) {
            // Each setter owns one bit: subtitle 0x1, title 0x2, presenter 0x4, booking 0x8. The
            // id passed to notifyPropertyChanged must match the id that setVariable maps to the
            // same setter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable MyFacilityBookingAdapter.BookingActionListener Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setBooking(@Nullable com.app.nobrokerhood.models.FacilityBookingWrapper Booking) {
        this.mBooking = Booking;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a setter that runs during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subtitle = mSubtitle;
        java.lang.String title = mTitle;
        MyFacilityBookingAdapter.BookingActionListener presenter = mPresenter;
        com.app.nobrokerhood.models.FacilityBookingWrapper booking = mBooking;
        java.lang.Boolean androidXDatabindingViewDataBindingSafeUnboxIncludedIsFacilityBooking = null;

        // The include's facility-booking flag is a constant true here. It is computed when the
        // subtitle bit or the full-refresh bit is set, but it is forwarded only on a full refresh.
        if ((dirtyFlags & 0x11L) != 0) {
            // read includedIsFacilityBooking
            androidXDatabindingViewDataBindingSafeUnboxIncludedIsFacilityBooking = Boolean.TRUE;
        }

        if ((dirtyFlags & 0x18L) != 0) {

            // Booking is forwarded when its own bit 0x8 or the full-refresh bit is dirty. A lone
            // setTitle call leaves dirty bits of 0x2, so only the 0x12 test below passes.
            this.includedBinding.setBooking(booking);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.includedBinding.setTitle(title);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.includedBinding.setSubtitle(subtitle);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.includedBinding.setPresenter(presenter);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            this.includedBinding.setIsFacilityBooking(androidXDatabindingViewDataBindingSafeUnboxIncludedIsFacilityBooking);
        }
        // Runs the include's pending bindings now, instead of waiting for its own scheduled pass,
        // so parent and child views update together.
        executeBindingsOn(includedBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
