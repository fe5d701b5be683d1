/*
 * Binds the centre-aligned text Epoxy holder layout. It adds no views or variables of its own to
 * LayoutBinding.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import app.ui.binding.LayoutBinding;

/** Binding for R.layout.epoxy_holder_center_aligned_text. */
public class EpoxyHolderCenterAlignedTextBinding extends LayoutBinding {

    public EpoxyHolderCenterAlignedTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
