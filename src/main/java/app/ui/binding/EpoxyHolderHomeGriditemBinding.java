/*
 * Passes the root view and binding component on to LayoutBinding; no views are looked up and no
 * variables are declared.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_home_griditem. */
public class EpoxyHolderHomeGriditemBinding extends LayoutBinding {

    public EpoxyHolderHomeGriditemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
