/*
 * Wraps a layout that is a single CheckBox, stored once and returned both as checkBox and as the
 * root. inflate creates it unattached, adds it when asked, then goes through bind, which casts the
 * root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for list_item_recipient: one check box, a recipient choice of the post-notice page. */
public final class ListItemRecipientBinding implements ViewBinding {
  @NonNull
  public final CheckBox checkBox;

  private ListItemRecipientBinding(@NonNull CheckBox checkBox) {
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return checkBox;
  }

  @NonNull
  public static ListItemRecipientBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_recipient, parent, false);
    // No null check: attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRecipientBinding bind(@NonNull View rootView) {
    // Requires the layout root to be a CheckBox, or ClassCastException is thrown.
    return new ListItemRecipientBinding((CheckBox) rootView);
  }
}
