/*
 * Forwards its root view and binding component to LayoutBinding; it declares no child view fields
 * and no variables of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_griditem_new. */
public class EpoxyHolderGriditemNewBinding extends LayoutBinding {

    public EpoxyHolderGriditemNewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
