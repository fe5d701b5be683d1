/*
 * Wraps a root view for LayoutBinding and nothing more: no child views, no variables, no binding
 * code.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_empty. */
public class EpoxyHolderEmptyBinding extends LayoutBinding {

    public EpoxyHolderEmptyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
