/*
 * Passes its root view and binding component straight to LayoutBinding; no child views are mapped
 * and no bindable variables are declared here.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.epoxy_holder_refer_and_earn_layout. */
public class EpoxyHolderReferAndEarnLayoutBinding extends LayoutBinding {

    public EpoxyHolderReferAndEarnLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
