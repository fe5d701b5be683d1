package utils;

import android.net.Uri;

import java.util.Map;

/** URL helpers of the app's requests. */
public final class AppHelper {

    private AppHelper() {
    }

    /** The URL with the parameters added to its query, each encoded. */
    public static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /** Sets the view's height to the factor's share of the screen's height; a factor of 0 or less uses heightInDp. */
    public static void setViewHeightByFactor(android.view.View view, android.app.Activity activity, Float factor, int heightInDp) {
        if (view == null || activity == null) return;
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        // With heightPixels 1600, a factor of 0.5 gives 800 px. With a null factor and heightInDp
        // 200 at density 2, it gives 400 px.
        params.height = factor != null && factor > 0 ? (int) (metrics.heightPixels * factor) : (int) (heightInDp * metrics.density);
        view.setLayoutParams(params);
    }

    /** Sets the view's height for a nudge type: "FULL" fills the screen, "HALF" takes half of it; other types keep the layout's height. */
    public static void setViewHeightByNudgeType(android.view.View view, android.app.Activity activity, String nudgeType) {
        // The match is exact and case-sensitive. A null or unknown type leaves the height
        // untouched.
        if ("FULL".equals(nudgeType)) setViewHeightByFactor(view, activity, 1f, 0);
        else if ("HALF".equals(nudgeType)) setViewHeightByFactor(view, activity, 0.5f, 0);
    }
}
