/*
 * Binds the notification settings layout through LayoutBinding; it declares no views, variables or
 * binding steps of its own.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.activity_notification_settings. */
public class ActivityNotificationSettingsBinding extends LayoutBinding {

    public ActivityNotificationSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
