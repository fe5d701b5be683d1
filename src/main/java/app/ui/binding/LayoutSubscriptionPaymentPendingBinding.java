/*
 * Binds the subscription payment pending layout; it declares nothing, so a rebind only clears
 * LayoutBinding's dirty flag and changes no view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.layout_subscription_payment_pending. */
public class LayoutSubscriptionPaymentPendingBinding extends LayoutBinding {

    public LayoutSubscriptionPaymentPendingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
