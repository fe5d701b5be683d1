/*
 * Binds the added-user row layout through LayoutBinding; it declares no views, variables or
 * binding steps itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.aminity_added_user_item. */
public class AminityAddedUserItemBinding extends LayoutBinding {

    public AminityAddedUserItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
