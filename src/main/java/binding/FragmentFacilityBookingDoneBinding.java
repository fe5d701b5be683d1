package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import app.ui.binding.LayoutBinding;

/** Binding for R.layout.fragment_facility_booking_done. */
public class FragmentFacilityBookingDoneBinding extends LayoutBinding {

    /**
     * Holds no views or variables of its own, only the root passed to LayoutBinding.
     */
    public FragmentFacilityBookingDoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
