package app.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Money as the app shows it: "₹1,250" or "₹99.5"; without the symbol when [withSymbol] is false. */
object CurrencyFormatter {
    /**
     * Locale.ENGLISH keeps comma grouping and a dot on any device. Rounding is half-even, so 0.125
     * gives "0.12".
     */
    fun format(amount: Float, withSymbol: Boolean): String =
        (if (withSymbol) "₹" else "") + DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.ENGLISH)).format(amount)
}
