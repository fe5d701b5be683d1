/*
 * Binds the item_my_subscription_booking layout without variables; hasPendingBindings reports true
 * until the first executeBindings clears the flag.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.item_my_subscription_booking. */
public class ItemMySubscriptionBookingBinding extends LayoutBinding {

    public ItemMySubscriptionBookingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
