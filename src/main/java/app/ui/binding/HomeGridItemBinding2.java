/*
 * Declares the view-holding base for a home grid cell under the data-binding library. The
 * constructor keeps three constraint Barriers, two CardViews, an ImageView and a Lottie animation
 * view. Two @Bindable fields hold the handler and the item that binding expressions read. No
 * setters or inflate methods are declared here, so subclasses supply how these properties are set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.models.HomeGridItem;

import handler.HomeGridHandler;

public abstract class HomeGridItemBinding2 extends ViewDataBinding {
  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierMiddle;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final CardView gridIconCard;

  @NonNull
  public final ImageView gridIcon;

  @NonNull
  public final CardView offerIconCard;

  @NonNull
  public final LottieAnimationView offerIcon;

  @Bindable
  protected HomeGridHandler gridItemModel;

  @Bindable
  protected HomeGridItem homeGridItem;

  /**
   * Hands the binding component, root and observed-field count to ViewDataBinding before storing
   * the views.
   */
  protected HomeGridItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierBottom, Barrier barrierMiddle, Barrier barrierTop, CardView gridIconCard,
      ImageView gridIcon, CardView offerIconCard, LottieAnimationView offerIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierBottom = barrierBottom;
    this.barrierMiddle = barrierMiddle;
    this.barrierTop = barrierTop;
    this.gridIconCard = gridIconCard;
    this.gridIcon = gridIcon;
    this.offerIconCard = offerIconCard;
    this.offerIcon = offerIcon;
  }

}
