/*
 * Holds typed references to the six views of the payment result layout, so callers can fill in the
 * title, status, amount and message and handle the close button. Instances come only from inflate,
 * because the constructor is private.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for R.layout.payment_result: a payment's outcome. */
public final class PaymentResultBinding implements ViewBinding {
    private final View rootView;
    @NonNull public final ImageView closeButton;
    @NonNull public final ImageView statusIcon;
    @NonNull public final TextView titleText;
    @NonNull public final TextView statusText;
    @NonNull public final TextView amountText;
    @NonNull public final TextView messageText;

    /**
     * Each view is looked up by id under the root once, here at construction, rather than on every
     * use.
     */
    private PaymentResultBinding(View root) {
        rootView = root;
        closeButton = root.findViewById(R.id.close_button);
        statusIcon = root.findViewById(R.id.status_icon);
        titleText = root.findViewById(R.id.title_text);
        statusText = root.findViewById(R.id.status_text);
        amountText = root.findViewById(R.id.amount_text);
        messageText = root.findViewById(R.id.message_text);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply layout params. The root
        // is then added to the parent only when the caller asks for it.
        View root = inflater.inflate(R.layout.payment_result, parent, false);
        if (attachToParent) parent.addView(root);
        return new PaymentResultBinding(root);
    }
}
