/*
 * The check box layout's root is itself the check box, so the binding holds just that one view and
 * getRoot returns it. inflate builds the layout, and bind wraps the result.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for item_check: one check box, a block or flat that a notice can be sent to. */
public final class ItemCheckBinding implements ViewBinding {
  @NonNull
  public final CheckBox checkBox;

  private ItemCheckBinding(@NonNull CheckBox checkBox) {
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return checkBox;
  }

  @NonNull
  public static ItemCheckBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckBinding bind(@NonNull View rootView) {
    // bind casts the given view straight to CheckBox and does no child lookup, so it must receive
    // the layout's root view itself.
    return new ItemCheckBinding((CheckBox) rootView);
  }
}
