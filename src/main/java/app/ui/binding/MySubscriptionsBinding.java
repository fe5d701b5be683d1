/*
 * Declares the data-binding base for the subscriptions screen: a shimmer container, a
 * RecyclerView, two included-layout bindings and a @Bindable view model. The static inflate
 * methods build the layout through ViewDataBinding.inflateInternal with no parent and return the
 * library-created binding as this type, while setViewModel is left to the subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.newnobrokerhood.amenitySubscription.MySubscriptionsVewModel;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Abstract data-binding base for R.layout.fragment_my_subscriptions. viewLoading and
 * viewMessageView hold bindings of included layouts, not raw views.
 */
public abstract class MySubscriptionsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView amenityList1;

  @Bindable
  protected MySubscriptionsVewModel viewModel;

  @NonNull
  public final LoadingViewBinding viewLoading;

  @NonNull
  public final EmptyStateBinding viewMessageView;

  @NonNull
  public final ShimmerFrameLayout viewShimmerContainer;

  protected MySubscriptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShimmerFrameLayout viewShimmerContainer, RecyclerView amenityList1,
      LoadingViewBinding viewLoading, EmptyStateBinding viewMessageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewShimmerContainer = viewShimmerContainer;
    this.amenityList1 = amenityList1;
    this.viewLoading = viewLoading;
    this.viewMessageView = viewMessageView;
  }

  public abstract void setViewModel(@Nullable MySubscriptionsVewModel viewModel);

  @NonNull
  public static MySubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component from DataBindingUtil, which is null when none
    // has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MySubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to its
    // container; the component argument is passed to the library unchanged.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_my_subscriptions, null, false, component);
  }
}
