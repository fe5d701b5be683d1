/*
 * Maps backend state codes to display labels, colours and invitation outcome texts. Codes are
 * matched exactly, so case matters.
 */
package status

import android.graphics.Color

/** Labels and colours of booking and approval states. */
object StatusText {
    private val labels = mapOf(
        "APPROVED" to "Approved", "ACCEPTED" to "Accepted", "CONFIRMED" to "Confirmed",
        "REJECTED" to "Rejected", "CANCELLED" to "Cancelled", "TIMED_OUT" to "Timed Out",
        "PENDING" to "Pending", "PENDING_APPROVAL" to "Approval Pending"
    )

    /**
     * An unknown code is shown as itself, so "ON_HOLD" stays "ON_HOLD", and null gives "".
     */
    fun getStatusText(state: String?): String = labels[state] ?: state.orEmpty()

    /**
     * There are three colours: one for the positive states, one for the negative ones, and a third
     * for every other state, including null.
     */
    fun getStatusColor(state: String?): Int = when (state) {
        "APPROVED", "ACCEPTED", "CONFIRMED" -> Color.parseColor("#1E7B5B")
        "REJECTED", "CANCELLED", "TIMED_OUT" -> Color.parseColor("#C62828")
        else -> Color.parseColor("#B26A00")
    }

    /** The invitee's answer as a request outcome; [rejectedText] for a rejection. */
    fun getApprovalText(state: String?, rejectedText: String): String = when (state) {
        "APPROVED", "ACCEPTED" -> "Request Accepted"
        "REJECTED" -> rejectedText
        "TIMED_OUT" -> "Request Timed Out"
        else -> getStatusText(state)
    }
}
