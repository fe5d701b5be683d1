package n4;

import android.content.Context;

/** Shared helpers of the payment screens. */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** The currency the society bills in: the rupee. */
    public static String getCurrencySymbol(Context context) {
        // The context is not read, so any caller may pass null.
        return "\u20B9";
    }
}
