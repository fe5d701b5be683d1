/*
 * Binds the home menu dialog layout through LayoutBinding, with no views, variables or binding
 * steps of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.dialog_home_menu. */
public class DialogHomeMenuBinding extends LayoutBinding {

    public DialogHomeMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
