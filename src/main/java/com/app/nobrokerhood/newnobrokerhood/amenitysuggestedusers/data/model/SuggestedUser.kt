/*
 * A parcelable person for a booking. The selected flag is the only mutable property, and as a data
 * class its equality compares all four properties, selected included.
 */
package com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model

import android.os.Parcel
import android.os.Parcelable

/** A person added to a booking: typed in, from the family, or picked from the resident directory. */
data class SuggestedUser(
    var selected: Boolean,
    val name: String?,
    val personId: String?,
    val apartmentId: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean goes into the parcel as 1 or 0, and createFromParcel reads it back as true
        // only for 1. The three strings follow in the order they are read.
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(personId)
        parcel.writeString(apartmentId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SuggestedUser> {
        override fun createFromParcel(parcel: Parcel) =
            SuggestedUser(parcel.readInt() == 1, parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<SuggestedUser?> = arrayOfNulls(size)
    }
}
