/*
 * Nudge returned for a forum: its type, web deep link and metadata map.
 */
package com.app.nobrokerhood.newnobrokerhood.forum.data.model

data class ForumNudgeResponseModel(
    val nudgeType: String,
    val webDeepLink: String,
    val metaData: HashMap<String,Any>
)
