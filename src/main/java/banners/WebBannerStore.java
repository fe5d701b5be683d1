package banners;

import com.app.nobrokerhood.models.WebBannerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

/** The web banners that lists show between their rows, by page ("DAILY_HELP"...), as last fetched. */
public final class WebBannerStore {

    private static final Map<String, List<WebBannerItem>> banners = new HashMap<>();
    private static final Set<String> shown = new HashSet<>();

    private WebBannerStore() {
    }

    public static synchronized void setBanners(String page, List<WebBannerItem> items) {
        // A copy, so the caller's later changes to its list do not reach the store; null is stored
        // as an empty list.
        banners.put(page, items == null ? new ArrayList<>() : new ArrayList<>(items));
    }

    /** Whether any page has banners to show. */
    public static synchronized boolean isEnabled() {
        for (List<WebBannerItem> items : banners.values()) {
            if (!items.isEmpty()) return true;
        }
        return false;
    }

    /**
     * The page's banner for the list position, with whether it was shown before; null when there
     * is none. markShown records this showing.
     */
    public static synchronized Pair<WebBannerItem, Boolean> getBanner(int position, String page, boolean markShown) {
        List<WebBannerItem> items = banners.get(page);
        if (items == null) return null;
        // Only the first item with this index counts.
        for (WebBannerItem item : items) {
            if (item.getIndexToAdd() == position) {
                // Shown state is kept per page and position, e.g. "DAILY_HELP_3", and setBanners
                // never clears it.
                String key = page + "_" + position;
                boolean before = shown.contains(key);
                if (markShown) shown.add(key);
                return new Pair<>(item, before);
            }
        }
        return null;
    }
}
