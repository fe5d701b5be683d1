/*
 * Binds the cancel booking confirmation dialog through LayoutBinding; it declares no views,
 * variables or binding steps itself.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.dialog_cancel_booking_confirm. */
public class DialogCancelBookingConfirmBinding extends LayoutBinding {

    public DialogCancelBookingConfirmBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
