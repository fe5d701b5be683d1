package app.adapter

/** The media kind of a post-approval card, from its cardType. */
enum class CardMediaType {
    IMAGE, GIF, VIDEO, LOTTIE, PERSONALIZED_IMAGE, TIMEOUT, UNKNOWN;

    companion object {
        /**
         * Matches names ignoring case, e.g. "gif" gives GIF; null or unmatched gives UNKNOWN.
         */
        fun fromType(type: String?): CardMediaType =
            values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: UNKNOWN
    }
}
