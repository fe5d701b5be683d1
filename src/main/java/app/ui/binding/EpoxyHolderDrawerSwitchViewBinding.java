/*
 * Hands its root view and binding component to LayoutBinding unchanged; it keeps no view fields or
 * variables and binds nothing itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_drawer_switch_view. */
public class EpoxyHolderDrawerSwitchViewBinding extends LayoutBinding {

    public EpoxyHolderDrawerSwitchViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
