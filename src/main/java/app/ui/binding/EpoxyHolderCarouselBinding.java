/*
 * Binds the carousel holder layout through LayoutBinding, with no views, variables or binding
 * steps of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_carousel. */
public class EpoxyHolderCarouselBinding extends LayoutBinding {

    public EpoxyHolderCarouselBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
