/*
 * Concrete binding for a home grid cell that has only a root ConstraintLayout and a title text.
 * setItem and setHandler store their values and set dirty bits. executeBindings sets the title
 * text and its right drawable from the item, and attaches one click listener to the root on a full
 * refresh. Clicks arrive through onItemClick, which reads the current item and handler at the
 * moment of the click.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindingadapter.TextBindingAdapter;
import callback.ItemClickListener;
import handler.HomeGridHandler;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.models.HomeGridItem;

public class HomeGridItemBinding extends HomeGridItemBaseBinding implements ItemClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    public HomeGridItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the root and 1 for the title. With no id map, both are found through
        // their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private HomeGridItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, null, (TextView) bindings[1], null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Built once here and attached to the root on a full refresh, so rebinding never creates a
        // new listener.
        mCallback1 = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-refresh bit and is part of mask 0x5, so one full pass both attaches
            // the click listener and sets the title from the current item.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids BR.item and BR.handler must match the ids passed to notifyPropertyChanged in the setters
        // below.
        switch (variableId) {
            case BR.item :
                setItem((com.app.nobrokerhood.models.HomeGridItem) variable);
                return true;
            case BR.handler :
                setHandler((HomeGridHandler) variable);
                return true;
        }
        return false;
    }

    public void setItem(com.app.nobrokerhood.models.HomeGridItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setHandler(HomeGridHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // No mask in executeBindings tests the handler bit 0x2, because the handler is read
            // only when a click arrives; changing it needs no view update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a setter that runs during this pass
        // leaves a new bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        String androidXDatabindingViewDataBindingSafeUnboxTitle = null;
        com.app.nobrokerhood.models.HomeGridItem item = mItem;

        boolean androidXDatabindingViewDataBindingSafeUnboxTitleViewGoneIfNullItem = false;

        if ((dirtyFlags & 0x5L) != 0) {


            // Example: with a null item the title becomes "" and bindRightDrawable still runs,
            // receiving null; with an item, the text is its getTitle value.
            androidXDatabindingViewDataBindingSafeUnboxTitleViewGoneIfNullItem = (item) != (null);
            if ((dirtyFlags & 0x5L) != 0) {
                if(androidXDatabindingViewDataBindingSafeUnboxTitleViewGoneIfNullItem) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                if (item != null) {
                    // read item.title
                    androidXDatabindingViewDataBindingSafeUnboxTitle = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on a full refresh, since the listener never changes after construction.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextBindingAdapter.setText(this.titleView, androidXDatabindingViewDataBindingSafeUnboxTitleViewGoneIfNullItem ? androidXDatabindingViewDataBindingSafeUnboxTitle : "");
            com.app.nobrokerhood.models.HomeGridItem.IconBindingAdapter.bindRightDrawable(this.titleView, item);
        }
    }

    @Override
    public final void onItemClick(int position, android.view.View view) {
        // Both values are read at click time, so a click uses whatever item and handler were set
        // last. With no handler the click is dropped; a null item is passed on as is.
        com.app.nobrokerhood.models.HomeGridItem item = mItem;
        HomeGridHandler handler = mHandler;

        if (handler != null) {
            handler.onGridItemClick(view, item);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
