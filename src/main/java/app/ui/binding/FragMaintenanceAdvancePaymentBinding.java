/*
 * Maps the advance payment form's views onto final fields: the bill type layout, spinner and tick,
 * the amount label and input, and the pay button, loader and retry button. No variables are
 * declared and no data is bound, so all behavior rests with the code that uses these fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.app.nobrokerhood.R;

/** Binding for R.layout.frag_maintenance_advance_payment: the advance payment form. */
public class FragMaintenanceAdvancePaymentBinding extends LayoutBinding {
    @NonNull public final View contentLayout;
    @NonNull public final View billTypeLayout;
    @NonNull public final Spinner billTypeSpinner;
    @NonNull public final ImageView billTypeTick;
    @NonNull public final TextView amountLabel;
    @NonNull public final EditText amountInput;
    @NonNull public final Button payButton;
    @NonNull public final View loaderView;
    @NonNull public final Button retryButton;

    /**
     * Each field comes from root.findViewById, so a layout missing one of these ids leaves that
     * NonNull field null.
     */
    public FragMaintenanceAdvancePaymentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        contentLayout = root.findViewById(R.id.content_layout);
        billTypeLayout = root.findViewById(R.id.bill_type_layout);
        billTypeSpinner = root.findViewById(R.id.bill_type_spinner);
        billTypeTick = root.findViewById(R.id.bill_type_tick);
        amountLabel = root.findViewById(R.id.amount_label);
        amountInput = root.findViewById(R.id.amount_input);
        payButton = root.findViewById(R.id.pay_button);
        loaderView = root.findViewById(R.id.loader_view);
        retryButton = root.findViewById(R.id.retry_button);
    }
}
