package html;

import androidx.core.text.HtmlCompat;

/** Turns a message's HTML into its plain text (tags dropped, entities decoded). */
public final class HtmlHelper {

    private HtmlHelper() {
    }

    public static String decode(String html) {
        // Null stays null; legacy mode puts blank lines between block elements.
        return html == null ? null : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }
}
