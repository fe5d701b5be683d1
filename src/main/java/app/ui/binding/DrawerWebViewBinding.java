/*
 * Wraps the drawer web view layout, whose root is the frame exposed as webViewFrameLayout; it has
 * no variables and nothing to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;

/** Binding for R.layout.drawer_web_view: the frame a drawer web row's page is shown in. */
public class DrawerWebViewBinding extends LayoutBinding {
    @NonNull
    public final FrameLayout webViewFrameLayout;

    public DrawerWebViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // The root is cast directly, so the layout's root must be a FrameLayout.
        webViewFrameLayout = (FrameLayout) root;
    }

    @NonNull
    public static DrawerWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflation uses the default binding component.
        return ViewDataBinding.<DrawerWebViewBinding>inflateInternal(inflater, R.layout.drawer_web_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
