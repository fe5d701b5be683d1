/*
 * Binds a one-line drawer row. The drawer model supplies the title through bindViews and, on a
 * tap, the group item passed to the drawer listener. Variables arrive through the typed setters or
 * through setVariable, which routes to the same setters. inflate creates the view and wires in the
 * default binding component.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.DrawerModel;

import java.util.List;

import app.ui.binding.LayoutBinding;
import listeners.DrawerListener;

/** Binding for R.layout.footer: a drawer row whose tap opens its group's item. */
public class FooterBinding extends LayoutBinding {
    @NonNull
    public final TextView titleText;

    /**
     * The tap listener reads both fields when the tap happens rather than capturing them. A later
     * setDrawerModel or setListener therefore takes effect on the next tap without rebinding.
     */
    private DrawerModel mDrawerModel;
    private DrawerListener mListener;

    public FooterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        titleText = root.findViewById(R.id.title_text);
        // The listener is set once here. A tap does nothing unless a listener is set and the model
        // has at least one group item. Only the first item is ever passed: with three group items,
        // items.get(0) is chosen.
        root.setOnClickListener(v -> {
            List<DrawerModel.GroupItem> items = mDrawerModel == null ? null : mDrawerModel.getGroupItems();
            if (mListener != null && items != null && !items.isEmpty()) mListener.onGroupItemSelected(items.get(0));
        });
    }

    @NonNull
    public static FooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.footer, parent, false);
        if (attachToParent) parent.addView(root);
        return new FooterBinding(DataBindingUtil.getDefaultComponent(), root);
    }

    public DrawerModel getDrawerModel() { return mDrawerModel; }
    public void setDrawerModel(DrawerModel drawerModel) { mDrawerModel = drawerModel; changed(BR.drawerModel); }
    public DrawerListener getListener() { return mListener; }
    public void setListener(DrawerListener listener) { mListener = listener; changed(BR.listener); }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Known ids go through the setters, so changed is called for them as well. Unknown ids
        // return false and leave the fields untouched.
        if (variableId == BR.drawerModel) setDrawerModel((DrawerModel) variable);
        else if (variableId == BR.listener) setListener((DrawerListener) variable);
        else return false;
        return true;
    }

    @Override
    protected void bindViews() {
        // A null model or a model with no group clears the title rather than leaving the previous
        // row's text.
        titleText.setText(mDrawerModel == null || mDrawerModel.getGroup() == null ? null : mDrawerModel.getGroup().getTitle());
    }
}
