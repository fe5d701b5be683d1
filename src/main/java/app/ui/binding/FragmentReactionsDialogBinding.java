/*
 * Binds the reactions dialog layout with no variables or view fields; LayoutBinding clears the
 * root tag and registers the root with the binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_reactions_dialog. */
public class FragmentReactionsDialogBinding extends LayoutBinding {

    public FragmentReactionsDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
