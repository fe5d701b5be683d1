/*
 * Binds the button-with-image layout through LayoutBinding, with no views, variables or binding
 * steps of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.button_with_image. */
public class ButtonWithImageBinding extends LayoutBinding {

    public ButtonWithImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
