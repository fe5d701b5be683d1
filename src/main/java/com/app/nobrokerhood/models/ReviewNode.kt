package com.app.nobrokerhood.models

import androidx.annotation.Keep

/** The review trigger under inapprating/person/<phone>: when it was written (ms) and how long to wait before asking (ms). */
@Keep
data class ReviewNode(val lastUpdatedOn: Long = 0, val delay: Long = 0)
