package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.app.nobrokerhood.R;

/** Binding for R.layout.row_bill_type: one bill type in the advance payment's spinner. */
public class RowBillTypeBinding extends LayoutBinding {
    @NonNull public final TextView billTypeName;

    public RowBillTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Found once at construction; a layout without bill_type_name would leave the field null.
        billTypeName = root.findViewById(R.id.bill_type_name);
    }
}
