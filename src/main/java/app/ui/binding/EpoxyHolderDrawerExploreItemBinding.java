/*
 * Passes its root view and binding component to LayoutBinding unchanged; it defines no view
 * fields, no variables and no bindViews of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_drawer_explore_item. */
public class EpoxyHolderDrawerExploreItemBinding extends LayoutBinding {

    public EpoxyHolderDrawerExploreItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
