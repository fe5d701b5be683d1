/*
 * Forwards the root view and binding component to LayoutBinding and adds nothing else: no child
 * view fields, variables or binding logic.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_drawer_collapse_item. */
public class EpoxyHolderDrawerCollapseItemBinding extends LayoutBinding {

    public EpoxyHolderDrawerCollapseItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
