/*
 * Parcels two optional strings, ea then ec, and reads them back in that same order.
 */
package com.app.nobrokerhood.features.generic_jacket.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TrackingContext(
    val ea: String? = "",
    val ec: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ea)
        parcel.writeString(ec)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackingContext> {
        /**
         * Both read values are passed explicitly, so the constructor defaults are not used here,
         * and a null written by writeToParcel comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): TrackingContext {
            return TrackingContext(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TrackingContext?> {
            return arrayOfNulls(size)
        }
    }
}
