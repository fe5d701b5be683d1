/*
 * Forwards the root view and binding component to LayoutBinding and adds nothing else: no view
 * fields, variables or binding code.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_amenity_subscription. */
public class FragmentAmenitySubscriptionBinding extends LayoutBinding {

    public FragmentAmenitySubscriptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
