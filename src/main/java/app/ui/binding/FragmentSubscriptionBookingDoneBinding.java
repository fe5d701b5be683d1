/*
 * Binds the subscription booking done layout; it declares no variables, so a rebind runs
 * LayoutBinding's empty bindViews and changes no view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_subscription_booking_done. */
public class FragmentSubscriptionBookingDoneBinding extends LayoutBinding {

    public FragmentSubscriptionBookingDoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
