/*
 * Binds the settings row layout. It adds nothing beyond what LayoutBinding does with the component
 * and root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.settings_item. */
public class SettingsItemBinding extends LayoutBinding {

    public SettingsItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
