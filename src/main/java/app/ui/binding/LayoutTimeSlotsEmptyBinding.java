/*
 * Binds the empty time slots layout without variables; all setup and the empty rebind come from
 * the LayoutBinding base class.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.layout_time_slots_empty. */
public class LayoutTimeSlotsEmptyBinding extends LayoutBinding {

    public LayoutTimeSlotsEmptyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
