/*
 * Holds a forum question with the server's message, status code and time zone.
 */
package com.app.nobrokerhood.newnobrokerhood.forum.data.model

import com.app.nobrokerhood.features.forum.models.ForumQuestionModel

data class ForumDetailsResponse(
    val data: ForumQuestionModel,
    val msg: String,
    val sts: Int,
    val timeZone: String)
