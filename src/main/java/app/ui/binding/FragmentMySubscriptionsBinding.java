/*
 * Binds the my-subscriptions layout by finding the shimmer container, the amenity list and the two
 * included views (loading and empty state) and handing them to the MySubscriptionsBinding
 * constructor. There are no bindings to run: a pending check reports false and a rebind does
 * nothing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.newnobrokerhood.amenitySubscription.MySubscriptionsVewModel;

/** Binding for R.layout.fragment_my_subscriptions (MySubscriptionsBinding's layout). */
public class FragmentMySubscriptionsBinding extends MySubscriptionsBinding {

    public FragmentMySubscriptionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // LoadingViewBinding.bind keeps only the root of the included loading view; the lookups
        // run before the root tag is touched.
        super(bindingComponent, root, 0, root.findViewById(R.id.view_shimmer_container), root.findViewById(R.id.amenity_list1),
                LoadingViewBinding.bind(root.findViewById(R.id.view_loading)),
                EmptyStateBinding.bind(root.findViewById(R.id.view_message_view)));
        // The layout tag is cleared before setRootTag registers the root, the same order
        // LayoutBinding keeps.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void setViewModel(@Nullable MySubscriptionsVewModel viewModel) {
        // Only stores the view model; no rebind is requested and executeBindings is empty, so no
        // view changes from this call.
        this.viewModel = viewModel;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
