/*
 * Forwards its root and binding component to LayoutBinding and defines nothing else: no view
 * lookups, variables or bindViews.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_pinless_carousel. */
public class EpoxyHolderPinlessCarouselBinding extends LayoutBinding {

    public EpoxyHolderPinlessCarouselBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
