/*
 * Gives LayoutBinding its root view and component unchanged; nothing is looked up, stored or bound
 * beyond that.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_title. */
public class EpoxyHolderTitleBinding extends LayoutBinding {

    public EpoxyHolderTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
