/*
 * Passes its root view and binding component to LayoutBinding unchanged; it maps no child views
 * and declares no variables.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_amenity_booking_status. */
public class FragmentAmenityBookingStatusBinding extends LayoutBinding {

    public FragmentAmenityBookingStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
