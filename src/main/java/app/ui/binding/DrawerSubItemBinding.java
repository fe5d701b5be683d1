/*
 * Binds one DrawerModel.GroupItem to the sub-item layout: setItem stores the item and reports the
 * change by BR.item, and bindViews writes the item's title to the title view, found once in the
 * constructor.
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
import com.app.nobrokerhood.models.DrawerModel;

/** Binding for R.layout.drawer_sub_item: one item of an expanded drawer group. */
public class DrawerSubItemBinding extends LayoutBinding {
    @NonNull
    public final TextView titleText;

    private DrawerModel.GroupItem mItem;

    public DrawerSubItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        titleText = root.findViewById(R.id.title_text);
    }

    @NonNull
    public static DrawerSubItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DrawerSubItemBinding>inflateInternal(inflater, R.layout.drawer_sub_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public DrawerModel.GroupItem getItem() { return mItem; }
    public void setItem(DrawerModel.GroupItem item) { mItem = item; changed(BR.item); }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id other than item returns false and leaves the binding unchanged.
        if (variableId != BR.item) return false;
        setItem((DrawerModel.GroupItem) variable);
        return true;
    }

    @Override
    protected void bindViews() {
        // With no item the title is cleared by setting null text.
        titleText.setText(mItem == null ? null : mItem.getTitle());
    }
}
