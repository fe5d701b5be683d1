/*
 * Binds the carousel item layout through LayoutBinding, with no views, variables or binding steps
 * of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_carousel_item. */
public class EpoxyCarouselItemBinding extends LayoutBinding {

    public EpoxyCarouselItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
