/*
 * Holds the preview image and the remove view, looked up by id once in bind; inflate creates the
 * layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for attachment_item: a picked attachment's preview and its remove button. */
public final class AttachmentItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View removeButton;

  private AttachmentItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull View removeButton) {
    this.rootView = rootView;
    this.image = image;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, after inflating it detached.
    View root = inflater.inflate(R.layout.attachment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentItemBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout for the cast to succeed; removeButton is typed as a plain
    // View.
    return new AttachmentItemBinding((FrameLayout) rootView, rootView.findViewById(R.id.image),
        rootView.findViewById(R.id.remove_button));
  }
}
