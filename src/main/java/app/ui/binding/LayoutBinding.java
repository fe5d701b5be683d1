package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the mapper's hand-written bindings: the root is mapped and its layout tag cleared; a
 * binding with variables stores them in its setters, calls {@link #changed(int)}, and shows them in
 * {@link #bindViews()} on the next rebind. One without variables has nothing to execute.
 */
public abstract class LayoutBinding extends ViewDataBinding {

    /**
     * It starts true so the first pass of pending bindings runs bindViews once, even before any
     * setter is called.
     */
    private boolean mDirty = true;

    protected LayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields means no observables are tracked, so onFieldChange is never reached.
        super(bindingComponent, root, 0);
        // The layout's tag is cleared first, then the root records this binding.
        root.setTag(null);
        setRootTag(root);
    }

    /** Marks the views stale after a variable changed and schedules a rebind. */
    protected void changed(int variableId) {
        // The flag is guarded by this binding's lock; notifying and rebinding run outside it.
        synchronized (this) {
            mDirty = true;
        }
        notifyPropertyChanged(variableId);
        requestRebind();
    }

    /** Shows the variables in the views. */
    protected void bindViews() {
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This returns false for every id, because variables are set only through subclass
        // setters, not by BR id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before bindViews, so a setter called while binding marks it dirty
        // again and gets another pass.
        synchronized (this) {
            mDirty = false;
        }
        bindViews();
    }
}
