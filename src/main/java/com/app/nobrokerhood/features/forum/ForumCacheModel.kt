package com.app.nobrokerhood.features.forum

import androidx.annotation.Keep

import com.app.nobrokerhood.features.forum.models.ForumQuestionModel

/**
 * Pairs a cached forum question with the thread key it was fetched under.
 */
@Keep
data class ForumCacheModel(
    val threadId: String,
    val forumQuestionModel: ForumQuestionModel,
)
