/*
 * Binds the amenity plan row through LayoutBinding, with no views, variables or binding steps of
 * its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.amenity_plan_item. */
public class AmenityPlanItemBinding extends LayoutBinding {

    public AmenityPlanItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
