package com.app.nobrokerhood.models

import androidx.annotation.Keep

/** The WhatsApp-alerts offer from the society's config: texts (the message has one %s for the phone) and an image. */
@Keep
data class WhatsAppAlertConfig(
    val title: String,
    val message: String,
    val button_text: String,
    val imageUrl: String? = null
)
