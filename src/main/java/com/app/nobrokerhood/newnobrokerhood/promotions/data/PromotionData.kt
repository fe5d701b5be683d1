package com.app.nobrokerhood.newnobrokerhood.promotions.data

import androidx.annotation.Keep
import com.app.nobrokerhood.features.generic_jacket.models.GenericContent

/**
 * A promotion ("jacket") that the backend has for the signed-in user: its card content, its id for
 * events and closing, and, for a static-image promotion, where a tap leads.
 */
@Keep
data class PromotionData(
    val jid: String?,
    val ga: String?,
    val genericContent: GenericContent?,
    val rediDetails: RediDetails?,
    val visDetails: VisDetails?
) {
    /** Where a tap on a static image leads: a URL, else an activity by name. */
    @Keep
    data class RediDetails(val rurl: String?, val activityName: String?)

    /** How the sheet shows: its share of the screen's height (else a height in dp) and whether it has a close button. */
    @Keep
    data class VisDetails(val hfact: Float?, val heightInDp: Int?, val hasClsBtn: Boolean?)
}

/** The backend's answer for the user's promotion: sts 1 with the promotion, or sts 0 when there is none. */
@Keep
class PromotionResponse(val sts: Int, val data: PromotionData?)
