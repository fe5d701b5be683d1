/*
 * Binds the dialog grid item layout through LayoutBinding; it declares no views, variables or
 * binding steps itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_dialog_griditem. */
public class EpoxyHolderDialogGriditemBinding extends LayoutBinding {

    public EpoxyHolderDialogGriditemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
