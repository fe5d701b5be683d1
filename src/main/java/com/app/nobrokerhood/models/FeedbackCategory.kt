package com.app.nobrokerhood.models

import androidx.annotation.Keep

/** A category that a user can file review feedback under. */
@Keep
data class FeedbackCategory(val id: String? = null, val name: String? = null)
