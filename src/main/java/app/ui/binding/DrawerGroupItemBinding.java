/*
 * Binds a DrawerModel to the drawer group layout: setDrawerModel stores the model and reports the
 * change by its BR id, and bindViews then reads the model's group to set the title and whether the
 * item list shows. The constructor looks up the title view and the item list once.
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
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.DrawerModel;

/** Binding for R.layout.drawer_group_item: a drawer group's title, which expands to its items' list. */
public class DrawerGroupItemBinding extends LayoutBinding {
    @NonNull
    public final TextView expandView;
    @NonNull
    public final RecyclerView groupItemsList;

    private DrawerModel mDrawerModel;

    public DrawerGroupItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        expandView = root.findViewById(R.id.expand_view);
        groupItemsList = root.findViewById(R.id.group_items_list);
    }

    @NonNull
    public static DrawerGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflation goes through ViewDataBinding with the default binding component.
        return ViewDataBinding.<DrawerGroupItemBinding>inflateInternal(inflater, R.layout.drawer_group_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public DrawerModel getDrawerModel() { return mDrawerModel; }
    public void setDrawerModel(DrawerModel drawerModel) { mDrawerModel = drawerModel; changed(BR.drawerModel); }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the drawerModel variable is taken; any other id returns false and changes nothing.
        if (variableId != BR.drawerModel) return false;
        setDrawerModel((DrawerModel) variable);
        return true;
    }

    @Override
    protected void bindViews() {
        DrawerModel.Group group = mDrawerModel == null ? null : mDrawerModel.getGroup();
        // The group counts as expanded only when isExpanded is exactly TRUE; a null flag or a null
        // group keeps the list hidden.
        boolean expanded = group != null && Boolean.TRUE.equals(group.isExpanded());
        expandView.setText(group == null ? null : group.getTitle());
        // The title's selected state follows the expansion, so it is selected exactly when the
        // list is visible.
        expandView.setSelected(expanded);
        groupItemsList.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
