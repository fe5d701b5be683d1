/*
 * Concrete data binding for the home fragment layout, with no variables of its own. It maps the
 * layout's views once into a 40-slot array, casts each one to its type and hands them to the
 * FragmentBindingBase constructor. It also wraps one included section with view binding. The dirty
 * flag only records whether the first pass is still pending, and executeBindings clears it without
 * touching any view.
 */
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

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.utilities.RichEditText;

public class HomeFragmentBinding extends FragmentBindingBase {

    /**
     * Null because the one include is reached through slot 2 and wrapped by hand in the
     * constructor, not bound as a nested data binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view ids and their indexes in the bindings array
    static {
        // Slots 2 to 39 belong to views with ids. Slots 0 and 1 are left for the two views the
        // layout tags for binding, and the constructor reads both of them.
        sViewsWithIds.put(R.id.home_fragment_section_header, 2);
        sViewsWithIds.put(R.id.home_fragment_app_bar, 3);
        sViewsWithIds.put(R.id.home_fragment_brand_logo, 4);
        sViewsWithIds.put(R.id.home_fragment_society_name, 5);
        sViewsWithIds.put(R.id.home_fragment_user_name, 6);
        sViewsWithIds.put(R.id.home_fragment_bell_count, 7);
        sViewsWithIds.put(R.id.home_fragment_bell_icon, 8);
        sViewsWithIds.put(R.id.home_fragment_scroll_view, 9);
        sViewsWithIds.put(R.id.home_fragment_tiles_list, 10);
        sViewsWithIds.put(R.id.home_fragment_grid_layout, 11);
        sViewsWithIds.put(R.id.home_fragment_quick_action_four, 12);
        sViewsWithIds.put(R.id.home_fragment_quick_action_two, 13);
        sViewsWithIds.put(R.id.home_fragment_quick_action_five, 14);
        sViewsWithIds.put(R.id.home_fragment_quick_action_one, 15);
        sViewsWithIds.put(R.id.home_fragment_quick_action_six, 16);
        sViewsWithIds.put(R.id.home_fragment_quick_action_three, 17);
        sViewsWithIds.put(R.id.home_fragment_carousel_layout, 18);
        sViewsWithIds.put(R.id.home_fragment_offline_banner, 19);
        sViewsWithIds.put(R.id.home_fragment_offline_text, 20);
        sViewsWithIds.put(R.id.home_fragment_dropdown_icon, 21);
        sViewsWithIds.put(R.id.home_fragment_highlights_layout, 22);
        sViewsWithIds.put(R.id.home_fragment_highlights_list, 23);
        sViewsWithIds.put(R.id.home_fragment_search_layout, 24);
        sViewsWithIds.put(R.id.home_fragment_search_bar, 25);
        sViewsWithIds.put(R.id.home_fragment_flat_selector, 26);
        sViewsWithIds.put(R.id.home_fragment_notification_icon, 27);
        sViewsWithIds.put(R.id.home_fragment_search_edit_text, 28);
        sViewsWithIds.put(R.id.home_fragment_qr_icon, 29);
        sViewsWithIds.put(R.id.home_fragment_title_text, 30);
        sViewsWithIds.put(R.id.home_fragment_services_layout, 31);
        sViewsWithIds.put(R.id.home_fragment_promo_layout, 32);
        sViewsWithIds.put(R.id.home_fragment_menu_icon, 33);
        sViewsWithIds.put(R.id.home_fragment_chat_layout, 34);
        sViewsWithIds.put(R.id.home_fragment_clear_search_icon, 35);
        sViewsWithIds.put(R.id.home_fragment_profile_icon, 36);
        sViewsWithIds.put(R.id.home_fragment_chat_icon, 37);
        sViewsWithIds.put(R.id.home_fragment_mic_icon, 38);
        sViewsWithIds.put(R.id.home_fragment_sos_icon, 39);
    }

    // views
    private final LinearLayout mboundView0;

    public HomeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 40 is the highest slot index, 39, plus one; mapping a new id above that index needs this
        // count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }

    private HomeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order, so each
        // cast must match the base type at that position. Slot 2 goes through
        // IncludedSectionBinding.bind only when present and becomes null otherwise.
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
        // Slot 1 is a LinearLayout kept only in this class; its binding tag is cleared now that
        // the lookup is done.
        this.mboundView0 = (LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so it can be retrieved from that view
        // later.
        setRootTag(root);
        // Sets the single dirty bit so that one binding pass is scheduled after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses; any nonzero value means a pass is pending.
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound (the local field count is 0), so field changes never
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no variables or expressions, the pass only clears the flag, which makes
        // hasPendingBindings return false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
