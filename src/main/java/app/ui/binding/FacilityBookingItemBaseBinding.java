/*
 * Declares the view-holding base for a booking list item under the data-binding library. The
 * constructor captures five child views as final fields, and three @Bindable properties hold the
 * booking, a label and an action listener. Subclasses implement the abstract setters that store
 * these properties, and binding expressions read them from the shared fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.adapter.MyFacilityBookingAdapter;

import com.app.nobrokerhood.models.FacilityBookingWrapper;

public abstract class FacilityBookingItemBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final View viewBackground;

  @Bindable
  protected FacilityBookingWrapper facilityBooking;

  @Bindable
  protected String label;

  @Bindable
  protected MyFacilityBookingAdapter.BookingActionListener bookingListener;

  /**
   * Passes the component, root and observed-field count straight to ViewDataBinding, then keeps
   * the given view references in the final fields.
   */
  protected FacilityBookingItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelButton, TextView dateText, TextView statusText, TextView timeText,
      View viewBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.dateText = dateText;
    this.statusText = statusText;
    this.timeText = timeText;
    this.viewBackground = viewBackground;
  }

  public abstract void setLabel(@Nullable String label);

  public abstract void setFacilityBooking(@Nullable FacilityBookingWrapper facilityBooking);

  public abstract void setBookingListener(
      @Nullable MyFacilityBookingAdapter.BookingActionListener bookingListener);

}
