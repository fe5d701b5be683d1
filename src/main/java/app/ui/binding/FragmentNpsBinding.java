/*
 * Binds the fragment_nps layout, which declares no variables, so only LayoutBinding's constructor
 * work happens: tag cleared, root registered.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_nps. */
public class FragmentNpsBinding extends LayoutBinding {

    public FragmentNpsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
