package com.app.nobrokerhood.models

/** One parcel of a courier delivery. [status] is an [app.adapter.ItemStatus] value. */
class Item(
    val id: String? = null,
    val status: String? = null,
    val imageUrl: String? = null,
    val receivedFrom: String? = null,
    val receivedBy: String? = null,
    val receivedOn: Long = 0
)
