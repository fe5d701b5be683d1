package com.app.nobrokerhood.models

import androidx.annotation.Keep

/** The user's latest app review and how many days to wait before asking again after a low rating or a cancel. */
@Keep
data class LatestInAppReviewData(
    val review: Review? = null,
    val lowRatingReminder: Int? = null,
    val ratingCanceledReminder: Int? = null
) {
    /** One stored review: its stars, whether the user closed the screen instead, and when. */
    @Keep
    data class Review(val ratingStars: Int? = null, val isCanceled: Boolean? = null, val createdOn: Long? = null)
}
