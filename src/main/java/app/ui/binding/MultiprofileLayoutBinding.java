/*
 * Binds the profile chooser: the setters store the view model and title and call changed, and the
 * rebind scheduled by LayoutBinding writes the title and points the back button at the view
 * model's close. setVariable routes the two BR ids to those setters, so generic data binding code
 * can set them by id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;

import viewmodel.MultiProfileViewModel;

/** Binding for R.layout.multiprofile_layout: the title, a back button that closes, and the profiles. */
public class MultiprofileLayoutBinding extends LayoutBinding {

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleText;
    /**
     * Found by id but never set in bindViews; its adapter must be attached by the caller.
     */
    @NonNull
    public final RecyclerView profilesRecyclerView;
    @Nullable
    private MultiProfileViewModel mViewModel;
    @Nullable
    private String mTitle;

    public MultiprofileLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        backButton = root.findViewById(R.id.back_button);
        titleText = root.findViewById(R.id.title_text);
        profilesRecyclerView = root.findViewById(R.id.profiles_recycler_view);
    }

    public void setViewModel(@Nullable MultiProfileViewModel viewModel) {
        mViewModel = viewModel;
        changed(BR.viewModel);
    }

    public void setTitle(@Nullable String title) {
        mTitle = title;
        changed(BR.title);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A matched id with a value of the wrong type throws ClassCastException from the cast.
        if (variableId == BR.viewModel) setViewModel((MultiProfileViewModel) variable);
        else if (variableId == BR.title) setTitle((String) variable);
        else return false;
        // False for any other id tells the caller the variable does not belong to this layout.
        return true;
    }

    @Override
    protected void bindViews() {
        // A null title leaves the previous text in place instead of clearing it.
        if (mTitle != null) titleText.setText(mTitle);
        // Copied to a local so the lambda captures the model bound now; a later setViewModel
        // rebinds and replaces the listener, and a null model removes it.
        MultiProfileViewModel viewModel = mViewModel;
        backButton.setOnClickListener(viewModel == null ? null : v -> viewModel.close());
    }
}
