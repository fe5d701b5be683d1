package com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model

/** The endpoint's answer: status, message, and the cards. */
data class PostApprovalCardResponseModel(
    val sts: Int = 0,
    val msg: String? = null,
    val data: PostApprovalCardResponse? = null,
)

/** The cards for a visit: layout type (how many cards fit), the campaign's total, the default card and the tickets. */
data class PostApprovalCardResponse(
    val type: Int? = null,
    val total: Number? = null,
    val defaultCard: DefaultCard? = null,
    val tickets: List<PostApprovalCardResponseData>? = null,
)

/** The card shown while or instead of a card's media: its image, link and how long to wait for media. */
data class DefaultCard(
    val id: String? = null,
    val type: String? = null,
    val link: String? = null,
    val eventName: String? = null,
    val cardMediaUrl: String? = null,
    val defaultWaitTime: Int? = null,
)

/** One card: its type (Half, Image, GIF, Video, Lottie, PERSONALIZED_IMAGE, TIMEOUT), texts, colours, media and link. */
data class PostApprovalCardResponseData(
    val id: String? = null,
    val cardType: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val btnText: String? = null,
    val url: String? = null,
    val link: String? = null,
    val eventName: String? = null,
    val cardMediaUrl: String? = null,
    val videoThumbNail: String? = null,
    val bgColor: String? = null,
    val color: String? = null,
    val textColor: String? = null,
    val titleTextColor: String? = null,
    val subTitleTextColor: String? = null,
    val bannerStartGradient: String? = null,
    val bannerEndGradient: String? = null,
    val bannerGradientOrientation: String? = null,
    val cardPersonalizeData: CardPersonalizeData? = null,
)

/** The overlay of a personalised card; its texts may hold \$name, \$society, \$city or \$apartment. */
data class CardPersonalizeData(
    val shape: String? = null,
    val emoji: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val titleTextColor: String? = null,
    val subTitleTextColor: String? = null,
    val titleFontSize: Int? = null,
    val subtitleFontSize: Int? = null,
    val bannerStartGradient: String? = null,
    val bannerEndGradient: String? = null,
    val bannerGradientOrientation: String? = null,
    val borderColor: String? = null,
)
