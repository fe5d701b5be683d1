/*
 * Binds the fragment_home_grid layout without variables; the LayoutBinding base clears the root's
 * layout tag, registers the root and has nothing to bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_home_grid. */
public class FragmentHomeGridBinding extends LayoutBinding {

    public FragmentHomeGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
