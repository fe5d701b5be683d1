package common;

/** Builds the keys that chat and forum threads are grouped under. */
public final class ChatThreadKeys {

    private ChatThreadKeys() {
    }

    /** The part behind the separator, e.g. ("soc1", "_") gives "_soc1"; an empty part gives "". */
    public static String join(String part, String separator) {
        return part == null || part.isEmpty() ? "" : separator + part;
    }
}
