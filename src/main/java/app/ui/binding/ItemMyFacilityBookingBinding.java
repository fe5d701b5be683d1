package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.item_my_facility_booking. */
public class ItemMyFacilityBookingBinding extends LayoutBinding {

    public ItemMyFacilityBookingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
