package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_class_subscription. */
public class FragmentClassSubscriptionBinding extends LayoutBinding {

    public FragmentClassSubscriptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
