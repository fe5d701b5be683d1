package n4

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Money as the payment screens show it: grouped, at most two decimals, with the currency symbol if asked. */
object AmountFormatter {

    @JvmStatic
    fun format(amount: Float, includeRupeeSymbol: Boolean): String {
        // Locale.ENGLISH keeps comma grouping and a dot decimal on every device. For example,
        // 1234.5f gives "1,234.5" and 12.0f gives "12".
        val text = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.ENGLISH)).format(amount.toDouble())
        return if (includeRupeeSymbol) CommonUtils.getCurrencySymbol(null) + text else text
    }
}
