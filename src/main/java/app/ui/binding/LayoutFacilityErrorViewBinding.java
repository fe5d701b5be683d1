/*
 * Binds the facility error view layout; no variables or views are declared, so the LayoutBinding
 * base alone sets it up.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.layout_facility_error_view. */
public class LayoutFacilityErrorViewBinding extends LayoutBinding {

    public LayoutFacilityErrorViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
