/*
 * Hands its root view and binding component to LayoutBinding unchanged, with no view fields,
 * variables or binding logic of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.fragment_class_subscription_done. */
public class FragmentClassSubscriptionDoneBinding extends LayoutBinding {

    public FragmentClassSubscriptionDoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
