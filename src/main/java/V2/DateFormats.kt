package V2

import java.text.SimpleDateFormat
import java.util.Locale

/** The ledger's dates: as the backend sends them, and as the app shows them. */
object DateFormats {
    /**
     * Each call builds a new formatter, so callers never share SimpleDateFormat state.
     */
    @JvmStatic
    fun inputFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    @JvmStatic
    fun outputFormat() = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
}
