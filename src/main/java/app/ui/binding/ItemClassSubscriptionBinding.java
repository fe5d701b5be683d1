/*
 * Binds the item_class_subscription layout; with no variables, LayoutBinding's rebind clears its
 * dirty flag and runs an empty bindViews.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.item_class_subscription. */
public class ItemClassSubscriptionBinding extends LayoutBinding {

    public ItemClassSubscriptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
