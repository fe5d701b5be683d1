/*
 * Binds the wallet card layout. It has no fields and hands the component and root to
 * LayoutBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/** Binding for R.layout.wallet_card_view. */
public class WalletCardViewBinding extends LayoutBinding {

    public WalletCardViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
