/*
 * Binds the forum detail or reply screen's layout. It declares no views or variables and passes
 * its arguments to LayoutBinding.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import app.ui.binding.LayoutBinding;

/** Binding for R.layout.activity_forum_detail_or_reply. */
public class ActivityForumDetailOrReplyBinding extends LayoutBinding {

    public ActivityForumDetailOrReplyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
