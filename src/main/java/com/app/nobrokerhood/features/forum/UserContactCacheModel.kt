package com.app.nobrokerhood.features.forum

import androidx.annotation.Keep

import com.app.nobrokerhood.models.UserContact

/**
 * Pairs a cached author contact with the thread that needed it.
 */
@Keep
data class UserContactCacheModel(
    val threadId: String,
    val userContact: UserContact,
)
