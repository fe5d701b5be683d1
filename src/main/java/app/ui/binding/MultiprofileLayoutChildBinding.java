package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.multiprofile_layout_child. */
public class MultiprofileLayoutChildBinding extends LayoutBinding {

    public MultiprofileLayoutChildBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
