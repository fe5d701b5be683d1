/*
 * Wraps a root view for LayoutBinding with no child view fields, no variables and no binding code.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_shimmer. */
public class EpoxyHolderShimmerBinding extends LayoutBinding {

    public EpoxyHolderShimmerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
