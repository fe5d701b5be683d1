/*
 * Abstract data binding base for the facility booking layout. A subclass constructor supplies nine
 * child views, which are fixed here, and this class holds four bindable variables. The abstract
 * setters are where a concrete binding stores those variables and schedules a rebind. The static
 * inflate methods build a detached instance from the layout through the data binding runtime, so
 * callers get a working binding without naming the concrete class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.adapter.MyFacilityBookingAdapter;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.FacilityBookingWrapper;

public abstract class FacilityBookingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView startView;

  @NonNull
  public final TextView endView;

  /**
   * Only the subclass setters write these variables, and the same setters mark them dirty, so a
   * field can hold a new value before the views show it.
   */
  @Bindable
  protected String mSubtitle;

  @Bindable
  protected String mTitle;

  @Bindable
  protected MyFacilityBookingAdapter.BookingActionListener mPresenter;

  @Bindable
  protected FacilityBookingWrapper mBooking;

  protected FacilityBookingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iconView, AppCompatTextView titleView, AppCompatTextView subtitleView,
      ConstraintLayout container, CardView cardView, Guideline guideline, ImageView imageView,
      TextView startView, TextView endView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.container = container;
    this.cardView = cardView;
    this.guideline = guideline;
    this.imageView = imageView;
    this.startView = startView;
    this.endView = endView;
  }

  public abstract void setSubtitle(@Nullable String subtitle);

  public abstract void setTitle(@Nullable String title);

  public abstract void setPresenter(
      @Nullable MyFacilityBookingAdapter.BookingActionListener presenter);

  public abstract void setBooking(@Nullable FacilityBookingWrapper booking);

  /**
   * Uses the default binding component set through DataBindingUtil, so any binding adapters
   * registered there apply to this layout.
   */
  @NonNull
  public static FacilityBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FacilityBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the root has no parent layout params and
    // the caller must add it to a hierarchy itself.
    return ViewDataBinding.<FacilityBookingBinding>inflateInternal(inflater, R.layout.facility_booking, null, false, component);
  }
}
