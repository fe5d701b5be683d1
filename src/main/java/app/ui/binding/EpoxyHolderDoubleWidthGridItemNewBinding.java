/*
 * Passes its root view and binding component straight to LayoutBinding; no child views are looked
 * up and no bindable variables are declared here.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_double_width_grid_item_new. */
public class EpoxyHolderDoubleWidthGridItemNewBinding extends LayoutBinding {

    public EpoxyHolderDoubleWidthGridItemNewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
