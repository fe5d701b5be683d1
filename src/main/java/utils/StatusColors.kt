package utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.app.nobrokerhood.R

/** Text colour of a payment state: green paid, red failed, orange otherwise. */
object StatusColors {
    fun colorFor(context: Context?, status: String?): Int {
        val color = when (status) {
            "SUCCESS" -> R.color.status_success
            "FAILED", "REJECTED", "REVERTED", "SUCCESS_TO_FAILED", "NO_GATEWAY_REFERENCE" -> R.color.status_failed
            else -> R.color.status_pending
        }
        // The context must not be null, or !! throws.
        return ContextCompat.getColor(context!!, color)
    }
}
