/*
 * Holds typed references to the admin option row's views, found by id once in bind; inflate builds
 * the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for an admin option row (admin_option_item): icon, title and count badge. */
public final class AdminOptionItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView countText;

  private AdminOptionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView titleText, @NonNull TextView countText) {
    this.rootView = rootView;
    // The container is the root itself, so both fields point at one LinearLayout.
    this.container = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdminOptionItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching and then adding the root returns that root whatever
    // attachToParent says; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.admin_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdminOptionItemBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout for the cast to succeed.
    return new AdminOptionItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.icon),
        rootView.findViewById(R.id.title_text), rootView.findViewById(R.id.count_text));
  }
}
