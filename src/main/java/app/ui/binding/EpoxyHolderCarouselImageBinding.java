/*
 * Binds the image carousel holder layout through LayoutBinding; it declares no views, variables or
 * binding steps itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_carousel_image. */
public class EpoxyHolderCarouselImageBinding extends LayoutBinding {

    public EpoxyHolderCarouselImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
