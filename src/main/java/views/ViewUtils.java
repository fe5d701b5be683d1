/*
 * Two static helpers: one changes a view's layout height in place, the other detaches a view from
 * its ViewGroup parent.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/** Small view helpers. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params yet is left unchanged.
        if (params == null) return;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
