package com.app.nobrokerhood.models

/**
 * A tile of the society's directory: a web page ([url]) or an in-app [screen]
 * (RESIDENT_DIRECTORY, or RESIDENTS_BY_BLOCK for [block]).
 */
data class DirectoryItem(
    val title: String,
    val iconUrl: String,
    val url: String?,
    val screen: String?,
    val block: String?
)

/** The backend's answer with the society's directory tiles. */
class DirectoryItemsResponse(val sts: Int, val data: List<DirectoryItem>?)
