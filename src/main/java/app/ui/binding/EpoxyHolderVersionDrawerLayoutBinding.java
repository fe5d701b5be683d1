/*
 * Shows the app version in a single text view, formatted through a string resource. The version is
 * the one bindable variable, set through setAppVersion or setVariable.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;

/** Binding for R.layout.epoxy_holder_version_drawer_layout: the drawer's app version row. */
public class EpoxyHolderVersionDrawerLayoutBinding extends LayoutBinding {
    @NonNull
    public final TextView versionText;

    private String mAppVersion;

    public EpoxyHolderVersionDrawerLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        versionText = root.findViewById(R.id.version_text);
    }

    @NonNull
    public static EpoxyHolderVersionDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<EpoxyHolderVersionDrawerLayoutBinding>inflateInternal(inflater, R.layout.epoxy_holder_version_drawer_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public String getAppVersion() { return mAppVersion; }
    public void setAppVersion(String appVersion) { mAppVersion = appVersion; changed(BR.appVersion); }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than BR.appVersion is refused with false. A non-String value for that id
        // fails the cast.
        if (variableId != BR.appVersion) return false;
        setAppVersion((String) variable);
        return true;
    }

    @Override
    protected void bindViews() {
        // A null version clears the text. Otherwise the version fills the drawer_version format,
        // so "5.1" is placed into that template's placeholder.
        versionText.setText(mAppVersion == null ? null : getRoot().getContext().getString(R.string.drawer_version, mAppVersion));
    }
}
