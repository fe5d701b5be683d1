/*
 * Holds a text value with its colour, font style and numeric size as a Parcelable, written and
 * read as three strings followed by a double in a fixed order.
 */
package com.app.nobrokerhood.features.generic_jacket.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TextModel(
    val value: String?,
    val color: String?,
    val fontStyle: String?,
    val size: Double = 14.0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(color)
        parcel.writeString(fontStyle)
        parcel.writeDouble(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextModel> {
        /**
         * The size read here is always passed explicitly, so the 14.0 default applies only to
         * callers that build a TextModel without a size.
         */
        override fun createFromParcel(parcel: Parcel): TextModel {
            return TextModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<TextModel?> {
            return arrayOfNulls(size)
        }
    }
}
