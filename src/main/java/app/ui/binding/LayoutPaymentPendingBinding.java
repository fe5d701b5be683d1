/*
 * Binds the payment pending layout with no variables; LayoutBinding's constructor clears the root
 * tag and registers the root with this binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.layout_payment_pending. */
public class LayoutPaymentPendingBinding extends LayoutBinding {

    public LayoutPaymentPendingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
