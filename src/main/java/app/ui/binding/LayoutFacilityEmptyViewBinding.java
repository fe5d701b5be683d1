/*
 * Binds the facility empty view layout; it adds nothing to LayoutBinding, which clears the root
 * tag and registers the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.layout_facility_empty_view. */
public class LayoutFacilityEmptyViewBinding extends LayoutBinding {

    public LayoutFacilityEmptyViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
