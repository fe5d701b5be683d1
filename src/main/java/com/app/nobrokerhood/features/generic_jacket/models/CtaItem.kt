/*
 * Carries a call-to-action's label, background colour, deeplink and optional tracking data as a
 * Parcelable. writeToParcel emits text, the two strings and trackingContext in that order, nesting
 * TextModel and TrackingContext through their own writers, and CREATOR reads them back in that
 * same order.
 */
package com.app.nobrokerhood.features.generic_jacket.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CtaItem(
    val text: TextModel?,
    val backgroundColor: String?,
    val deeplink: String?,
    val trackingContext: TrackingContext? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable parcelable is preceded by a presence flag (0 = null, 1 = present)
        if (text == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            text.writeToParcel(parcel, flags)
        }
        parcel.writeString(backgroundColor)
        parcel.writeString(deeplink)
        if (trackingContext == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            trackingContext.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CtaItem> {
        /**
         * Reads in write order: a flag and the nested TextModel, the two strings, then a flag and
         * the TrackingContext. Reordering either side shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): CtaItem {
            return CtaItem(
                if (parcel.readInt() == 0) null else TextModel.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) TrackingContext.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<CtaItem?> {
            return arrayOfNulls(size)
        }
    }
}
