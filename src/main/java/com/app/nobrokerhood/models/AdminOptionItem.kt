package com.app.nobrokerhood.models

/**
 * An option of the admin screen: a web page ([url]) or an in-app screen ([action], e.g.
 * "admin_post_notice"); [iconUrl] is an image URL or a local icon's key; [count] is its badge.
 */
data class AdminOptionItem(
    val title: String? = null,
    val iconUrl: String = "",
    val count: String? = null,
    val url: String? = null,
    val action: String? = null
)

/** The backend's answer with the society's admin options. */
class AdminOptionsResponse(val sts: Int, val data: List<AdminOptionItem>?)
