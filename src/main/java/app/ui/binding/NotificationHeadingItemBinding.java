/*
 * Binds the notification heading layout. It adds no views or variables, so all behaviour comes
 * from LayoutBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.notification_heading_item. */
public class NotificationHeadingItemBinding extends LayoutBinding {

    public NotificationHeadingItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
