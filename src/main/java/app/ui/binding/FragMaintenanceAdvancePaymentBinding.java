package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.frag_maintenance_advance_payment. */
public class FragMaintenanceAdvancePaymentBinding extends LayoutBinding {

    public FragMaintenanceAdvancePaymentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
