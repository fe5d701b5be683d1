/*
 * Binds the vertical floating action button layout. It declares no views or variables and leaves
 * all work to LayoutBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.vertical_floating_action_button. */
public class VerticalFloatingActionButtonBinding extends LayoutBinding {

    public VerticalFloatingActionButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
