/*
 * Holds the image and the five text views of one parcel row, each found once by id under a
 * LinearLayout root. Only inflate builds it: it inflates the item layout unattached, adds it to
 * the parent when asked and a parent exists, then casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for R.layout.item: one parcel of a courier delivery. */
public final class ItemBinding implements ViewBinding {

    /**
     * The inflated row; every field below is a descendant found from it.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView receivedLabel;
    @NonNull
    public final TextView receivedFromText;
    @NonNull
    public final TextView receivedByText;
    @NonNull
    public final TextView receivedOnText;

    /**
     * Private, so inflate is the only way to create this binding; there is no bind method for an
     * existing view.
     */
    private ItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        image = rootView.findViewById(R.id.image);
        statusText = rootView.findViewById(R.id.status_text);
        receivedLabel = rootView.findViewById(R.id.received_label);
        receivedFromText = rootView.findViewById(R.id.received_from_text);
        receivedByText = rootView.findViewById(R.id.received_by_text);
        receivedOnText = rootView.findViewById(R.id.received_on_text);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item, parent, false);
        // With attachToParent true and a null parent the add is skipped quietly instead of
        // throwing.
        if (attachToParent && parent != null) parent.addView(root);
        // The cast requires the item layout's root to be a LinearLayout, or ClassCastException is
        // thrown.
        return new ItemBinding((LinearLayout) root);
    }
}
