package com.app.nobrokerhood.models

/** Who a notice goes to: everyone ([type] ALL), chosen BLOCKS or chosen flats (APARTMENT). */
class AdminRecipientOptionItem(val title: String? = null, val type: String? = null, var isSelected: Boolean = false)

/** The backend's answer with what a notice can be sent to: the choices, the society's blocks and flats. */
class NoticeTargetsResponse(val sts: Int, val data: NoticeTargets?)

/**
 * The targets of one answer; any of the three lists may be null.
 */
class NoticeTargets(
    val recipients: List<AdminRecipientOptionItem>?,
    val blocks: List<PostNoticeBlocks>?,
    val apartments: List<PostNoticeApartment>?
)
