/*
 * Abstract data binding base for a home grid cell. It holds three child views passed in by a
 * subclass and two bindable variables, the item and the handler, which a subclass stores and
 * binds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import handler.HomeGridHandler;

import com.app.nobrokerhood.models.HomeGridItem;

public abstract class HomeGridItemBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @Bindable
  protected HomeGridItem mItem;

  @Bindable
  protected HomeGridHandler mHandler;

  protected HomeGridItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
