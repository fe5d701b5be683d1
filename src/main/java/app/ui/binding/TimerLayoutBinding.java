/*
 * Binds the timer layout. It keeps no views or variables and passes both arguments to
 * LayoutBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.timer_layout. */
public class TimerLayoutBinding extends LayoutBinding {

    public TimerLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
