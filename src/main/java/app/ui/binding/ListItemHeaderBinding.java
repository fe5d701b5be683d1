/*
 * Wraps a header layout whose root is itself the title TextView, so title and getRoot return the
 * same view. Only inflate builds it, inflating unattached and adding to the parent when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for R.layout.list_item_header: a section title of "My bookings". */
public final class ListItemHeaderBinding implements ViewBinding {
    @NonNull private final TextView rootView;
    @NonNull public final TextView title;

    private ListItemHeaderBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
        // The header has no child views: the title is the root.
        this.title = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_header, parent, false);
        // A null parent with attachToParent true skips the add instead of throwing.
        if (attachToParent && parent != null) parent.addView(root);
        // The cast requires the list_item_header root to be a TextView.
        return new ListItemHeaderBinding((TextView) root);
    }
}
