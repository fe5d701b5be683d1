/*
 * Binds the ringtone level row. It has no fields of its own and relies on LayoutBinding for
 * everything.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.ringtone_level_item. */
public class RingtoneLevelItemBinding extends LayoutBinding {

    public RingtoneLevelItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
