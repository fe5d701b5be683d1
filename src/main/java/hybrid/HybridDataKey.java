package hybrid;

/** Keys under which the app hands data to a hybrid web page (read by the page through HoodWebView's bridge). */
public final class HybridDataKey {
    /**
     * The page reads these exact strings, so both sides must change together.
     */
    public static final String FORUM_NUDGE_META_DATA = "forumNudgeMetaData";
    public static final String JACKET_ID_STRING = "jacketId";

    private HybridDataKey() {
    }
}
