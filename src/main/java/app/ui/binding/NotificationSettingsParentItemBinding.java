/*
 * Binds the notification settings parent row. It declares no views or variables and passes both
 * arguments straight to LayoutBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.notification_settings_parent_item. */
public class NotificationSettingsParentItemBinding extends LayoutBinding {

    public NotificationSettingsParentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
