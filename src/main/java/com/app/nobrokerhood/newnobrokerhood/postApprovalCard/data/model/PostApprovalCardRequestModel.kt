package com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model

/** The post-approval card request: who asks, which page of cards, and the visit they are for. */
data class PostApprovalCardRequestModel(
    val userId: String?,
    val societyId: String?,
    val cardId: String?,
    val page: String?,
    val limit: String?,
    val postApproval: String?,
    val visitJson: String?,
) {
    /** The request as the form fields the endpoint reads. */
    fun toParams(): Map<String, String> = mapOf(
        "userId" to (userId ?: ""),
        "societyId" to (societyId ?: ""),
        "cardId" to (cardId ?: ""),
        "page" to (page ?: ""),
        "limit" to (limit ?: ""),
        "postApproval" to (postApproval ?: ""),
        "visitJson" to (visitJson ?: ""),
    )
}
