/*
 * Sets a TextView's text only when TextUtils.equals reports a difference from the current text.
 * Two nulls count as equal, so no setText call is made for them.
 */
package bindingadapter;

import android.widget.TextView;

/** Binding adapter for a TextView's text. */
public final class TextBindingAdapter {

    private TextBindingAdapter() {
    }

    public static void setText(TextView view, String text) {
        if (!android.text.TextUtils.equals(view.getText(), text)) view.setText(text);
    }
}
