/*
 * Holds a directory tile's views: the root LinearLayout, exposed both as the root and as card,
 * plus the icon and title found by id. inflate creates the tile unattached, adds it to the parent
 * on request, then calls bind, which casts the root and looks up the two children.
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

/** View binding for a directory tile (list_item_directory): the card with its icon and title. */
public final class ListItemDirectoryBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout card;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ListItemDirectoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    // card and rootView are the same object, so changing the card changes the root.
    this.card = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDirectoryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_directory, parent, false);
    // parent is not null-checked, so attachToParent true requires a parent or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDirectoryBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout root is not a LinearLayout; missing icon or title
    // ids yield null fields.
    return new ListItemDirectoryBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.icon), rootView.findViewById(R.id.title));
  }
}
