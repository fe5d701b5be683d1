/*
 * Binds one profile row. setVariable stores the profile item and the view model under their BR
 * ids. bindViews copies them into the two text views and the row's click handler, so a tap hands
 * this row's profile to the view model's selectProfile.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.UserProfile;

import viewmodel.MultiProfileViewModel;

/** Binding for R.layout.multiprofile_layout_child: one profile; a tap picks it. */
public class MultiprofileLayoutChildBinding extends LayoutBinding {

    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView societyText;
    @Nullable
    private UserProfile mItem;
    @Nullable
    private MultiProfileViewModel mViewModel;

    public MultiprofileLayoutChildBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        nameText = root.findViewById(R.id.name_text);
        societyText = root.findViewById(R.id.society_text);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the item and viewModel ids are accepted. Any other id returns false without calling
        // changed, which tells the caller the variable does not belong to this layout.
        if (variableId == BR.item) mItem = (UserProfile) variable;
        else if (variableId == BR.viewModel) mViewModel = (MultiProfileViewModel) variable;
        else return false;
        changed(variableId);
        return true;
    }

    @Override
    protected void bindViews() {
        UserProfile item = mItem;
        MultiProfileViewModel viewModel = mViewModel;
        nameText.setText(item == null ? null : item.getName());
        // An apartment "A-101" in society "Green Park" reads "A-101, Green Park". A null item
        // clears the text.
        societyText.setText(item == null ? null : item.getApartmentName() + ", " + item.getSocietyName());
        // The lambda captures the locals, so a later setVariable changes the profile picked only
        // after bindViews runs again. If either value is null, the listener is removed.
        getRoot().setOnClickListener(item == null || viewModel == null ? null : v -> viewModel.selectProfile(item));
    }
}
