/*
 * Hands the root view and binding component to LayoutBinding unchanged, with no child view fields,
 * variables or binding logic.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_multi_tab. */
public class EpoxyHolderMultiTabBinding extends LayoutBinding {

    public EpoxyHolderMultiTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
