package common;

/** Builds the keys that chat and forum threads are grouped under. */
public final class ChatThreadKeys {

    private ChatThreadKeys() {
    }

    /** The part behind the separator, e.g. ("soc1", "_") gives "_soc1"; an empty part gives "". */
    public static String join(String part, String separator) {
        // Null counts as empty, so no lone separator is left.
        return part == null || part.isEmpty() ? "" : separator + part;
    }

    /** A key from free text (a URL, a name): every character other than a letter or a digit becomes "_". */
    public static String getKey(String text) {
        // Null gives ""; e.g. "a.b/c" gives "a_b_c", and non-ASCII letters also become "_".
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9]", "_");
    }
}
