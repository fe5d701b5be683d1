package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.utilities.RichEditText;

/**
 * Binding for the home fragment layout; it declares no bound variables, so it only maps views and
 * never writes view state.
 */
public class HomeFragmentBinding extends FragmentBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 and 1 are left out because they
     * are the root and its first child, found by position.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view ids and their indexes in the bindings array
    static {
        // Slot numbers here must match the indexes read in the private constructor; reordering one
        // without the other casts the wrong view.
        sViewsWithIds.put(2131363624, 2);
        sViewsWithIds.put(2131361929, 3);
        sViewsWithIds.put(2131362131, 4);
        sViewsWithIds.put(2131365146, 5);
        sViewsWithIds.put(2131365679, 6);
        sViewsWithIds.put(2131362007, 7);
        sViewsWithIds.put(2131362006, 8);
        sViewsWithIds.put(2131364067, 9);
        sViewsWithIds.put(2131364405, 10);
        sViewsWithIds.put(2131363060, 11);
        sViewsWithIds.put(2131363726, 12);
        sViewsWithIds.put(2131363722, 13);
        sViewsWithIds.put(2131363733, 14);
        sViewsWithIds.put(2131363716, 15);
        sViewsWithIds.put(2131363740, 16);
        sViewsWithIds.put(2131363724, 17);
        sViewsWithIds.put(2131362201, 18);
        sViewsWithIds.put(2131364406, 19);
        sViewsWithIds.put(2131364407, 20);
        sViewsWithIds.put(2131362484, 21);
        sViewsWithIds.put(2131363288, 22);
        sViewsWithIds.put(2131363285, 23);
        sViewsWithIds.put(2131364483, 24);
        sViewsWithIds.put(2131364482, 25);
        sViewsWithIds.put(2131362827, 26);
        sViewsWithIds.put(2131363531, 27);
        sViewsWithIds.put(2131362416, 28);
        sViewsWithIds.put(2131363496, 29);
        sViewsWithIds.put(2131365297, 30);
        sViewsWithIds.put(2131363818, 31);
        sViewsWithIds.put(2131364452, 32);
        sViewsWithIds.put(2131363472, 33);
        sViewsWithIds.put(2131362323, 34);
        sViewsWithIds.put(2131362414, 35);
        sViewsWithIds.put(2131363495, 36);
        sViewsWithIds.put(2131362413, 37);
        sViewsWithIds.put(2131363481, 38);
        sViewsWithIds.put(2131364613, 39);
    }

    // views
    private final LinearLayout mboundView0;

    public HomeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 40 is the bindings array size and must exceed the highest slot used (39).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }

    /**
     * Hands every mapped view to the base class in its fixed parameter order; a view absent from
     * the layout arrives as null.
     */
    private HomeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[3]
            , (ImageView) bindings[8]
            , (AppCompatTextView) bindings[7]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[18]
            , (RelativeLayout) bindings[34]
            , (ImageView) bindings[37]
            , (ImageView) bindings[35]
            , (RichEditText) bindings[28]
            , (ImageView) bindings[21]
            , (RelativeLayout) bindings[26]
            , (LinearLayout) bindings[11]
            , (RecyclerView) bindings[23]
            , (RelativeLayout) bindings[22]
            , (ImageView) bindings[33]
            , (ImageView) bindings[38]
            , (ImageView) bindings[27]
            , (ImageView) bindings[36]
            , (ImageView) bindings[29]
            , (bindings[2] != null) ? IncludedSectionBinding.bind((View) bindings[2]) : null
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[31]
            , (NestedScrollView) bindings[9]
            , (RecyclerView) bindings[10]
            , (RelativeLayout) bindings[19]
            , (TextView) bindings[20]
            , (RelativeLayout) bindings[32]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[25]
            , (RelativeLayout) bindings[24]
            , (ImageView) bindings[39]
            , (TextView) bindings[5]
            , (TextView) bindings[30]
            , (TextView) bindings[6]
            );
        // Slot 1 is kept here rather than passed up, so only this class holds it.
        this.mboundView0 = (LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        // Clearing the tags stops these views being treated as unbound roots when bindings are
        // mapped again.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first frame runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one flag bit exists because no variables are declared; any nonzero value means
            // a rebind is pending.
            mDirtyFlags = 0x1L;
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
        // Accepts every variable id and ignores it, so callers never see a rejection here.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound; running just clears the pending state.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
