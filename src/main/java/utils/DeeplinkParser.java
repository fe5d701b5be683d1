package utils;

import android.net.Uri;

/**
 * Reads the screen key out of a deeplink. A link is either a bare key ("NOTICE", "maintenance/advance_pay"),
 * or the same key as host and path of an app link ({@value #APP_SCHEME}://NOTICE), each optionally with a
 * query. Web links (any other scheme) have no screen key: the key is "".
 */
public class DeeplinkParser {

    public static final String APP_SCHEME = "residents";

    private static final DeeplinkParser INSTANCE = new DeeplinkParser();

    public static DeeplinkParser getInstance() {
        return INSTANCE;
    }

    /**
     * The result is never null. An empty, blank or web link gives "".
     */
    public String getScreen(String deeplink) {
        if (deeplink == null || deeplink.trim().isEmpty()) return "";
        String link = deeplink.trim();
        // Only text containing "://" is parsed as a URI. Anything else, "residents:NOTICE"
        // included, goes through as a bare key.
        if (link.contains("://")) {
            Uri uri = Uri.parse(link);
            if (!APP_SCHEME.equalsIgnoreCase(uri.getScheme())) return "";
            link = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        }
        return withoutQuery(link);
    }

    /** The link without its query or fragment and without slashes at either end. */
    static String withoutQuery(String link) {
        int end = link.length();
        // Whichever of '?' or '#' comes first ends the key. For example, "NOTICE/?id=3#top" gives
        // "NOTICE".
        for (char c : new char[]{'?', '#'}) {
            int at = link.indexOf(c);
            if (at >= 0 && at < end) end = at;
        }
        String path = link.substring(0, end);
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }
}
