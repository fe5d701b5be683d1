/*
 * Binds the class time slot row layout with no variables; the LayoutBinding base does all setup
 * and binding work.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.item_class_time_slot. */
public class ItemClassTimeSlotBinding extends LayoutBinding {

    public ItemClassTimeSlotBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
