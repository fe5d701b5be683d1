/*
 * Describes one content card: a type string, three optional text models, three optional images and
 * an optional list of call-to-action items, all as a Parcelable. writeToParcel writes the type,
 * then each nullable nested object behind a presence flag, then the CTA list, and CREATOR reads
 * the same sequence back. Nested objects carry no length prefix, so each reader must consume
 * exactly what its writer produced, or all following fields misalign.
 */
package com.app.nobrokerhood.features.generic_jacket.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import images.ImageDetails

@Keep
data class GenericContent(
    val type: String?,
    val title: TextModel?,
    val subtitle: TextModel?,
    val promotionalText: TextModel?,
    val thumbnailIcon: ImageDetails?,
    val bannerImageDetails: ImageDetails?,
    val cardBackground: ImageDetails?,
    val cta: List<CtaItem?>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // Each nullable parcelable is preceded by a presence flag (0 = null, 1 = present)
        if (title == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            title.writeToParcel(parcel, flags)
        }
        if (subtitle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subtitle.writeToParcel(parcel, flags)
        }
        if (promotionalText == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            promotionalText.writeToParcel(parcel, flags)
        }
        if (thumbnailIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            thumbnailIcon.writeToParcel(parcel, flags)
        }
        if (bannerImageDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bannerImageDetails.writeToParcel(parcel, flags)
        }
        if (cardBackground == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cardBackground.writeToParcel(parcel, flags)
        }
        // The list uses two levels of flags: one for the list itself, then a count, then one flag
        // per element. For example, [item, null] is written as 1, 2, 1, the item's fields, 0.
        if (cta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cta.size)
            for (item in cta) {
                if (item == null) {
                    parcel.writeInt(0)
                    continue
                }
                parcel.writeInt(1)
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GenericContent> {
        override fun createFromParcel(parcel: Parcel): GenericContent {
            val type = parcel.readString()
            val title = if (parcel.readInt() == 0) null else TextModel.CREATOR.createFromParcel(parcel)
            val subtitle = if (parcel.readInt() == 0) null else TextModel.CREATOR.createFromParcel(parcel)
            val promotionalText = if (parcel.readInt() == 0) null else TextModel.CREATOR.createFromParcel(parcel)
            // ImageDetails fields are decoded by its own CREATOR, which must consume exactly what
            // its writeToParcel call above wrote.
            val thumbnailIcon = if (parcel.readInt() == 0) null else ImageDetails.CREATOR.createFromParcel(parcel)
            val bannerImageDetails = if (parcel.readInt() == 0) null else ImageDetails.CREATOR.createFromParcel(parcel)
            val cardBackground = if (parcel.readInt() == 0) null else ImageDetails.CREATOR.createFromParcel(parcel)
            // A null list and an empty list stay distinct. Null is written as flag 0, while an
            // empty list writes flag 1 and count 0 and reads back as an empty ArrayList.
            val cta: ArrayList<CtaItem?>?
            if (parcel.readInt() == 0) {
                cta = null
            } else {
                // count pre-sizes the ArrayList. The loop then reads one flag per element and adds
                // null for 0 or a parsed CtaItem otherwise, so null entries keep their positions.
                val count = parcel.readInt()
                cta = ArrayList(count)
                var index = 0
                while (index != count) {
                    cta.add(if (parcel.readInt() == 0) null else CtaItem.CREATOR.createFromParcel(parcel))
                    index++
                }
            }
            return GenericContent(
                type,
                title,
                subtitle,
                promotionalText,
                thumbnailIcon,
                bannerImageDetails,
                cardBackground,
                cta
            )
        }

        override fun newArray(size: Int): Array<GenericContent?> {
            return arrayOfNulls(size)
        }
    }
}
