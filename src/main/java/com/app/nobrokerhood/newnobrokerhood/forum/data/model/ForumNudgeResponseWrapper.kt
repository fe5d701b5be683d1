/*
 * Wraps a nudge response with the server's message, status code and time zone.
 */
package com.app.nobrokerhood.newnobrokerhood.forum.data.model

data class ForumNudgeResponseWrapper(
    val data: ForumNudgeResponseModel,
    val msg : String,
    val sts : Int,
    val timeZone : String
)
