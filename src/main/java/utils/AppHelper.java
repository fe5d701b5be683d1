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
}
