/*
 * Binds the second carousel holder layout through LayoutBinding; it declares no views, variables
 * or binding steps itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_carousel2. */
public class EpoxyHolderCarousel2Binding extends LayoutBinding {

    public EpoxyHolderCarousel2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
