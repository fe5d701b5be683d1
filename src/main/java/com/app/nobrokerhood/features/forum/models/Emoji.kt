package com.app.nobrokerhood.features.forum.models

import androidx.annotation.Keep

/**
 * Reaction type codes; COUNT is a field key, not a reaction type.
 */
@Keep
data class Emoji(var emojiType: String, val resImage: Int) {
    companion object {
        const val THANKS = "THANKS"
        const val LOVE = "LOVE"
        const val LIKE = "LIKE"
        const val LOL = "LOL"
        const val SAD = "SAD"
        const val ANGRY = "ANGRY"

        const val COUNT = "count"
    }

    /**
     * Gives both fields in a readable form for logging.
     */
    override fun toString(): String {
        return "Emoji(emojiType='$emojiType', resImage=$resImage)"
    }
}
