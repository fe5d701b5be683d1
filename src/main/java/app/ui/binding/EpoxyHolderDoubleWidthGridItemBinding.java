/*
 * Holds only a root view and binding component, passing both unchanged to LayoutBinding; it looks
 * up no child views and declares no variables.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_double_width_grid_item. */
public class EpoxyHolderDoubleWidthGridItemBinding extends LayoutBinding {

    public EpoxyHolderDoubleWidthGridItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
