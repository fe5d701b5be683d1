/*
 * Parcels as four strings in a fixed order: the class id, then classData's id, name and image URL.
 * Reading follows the same order.
 */
package com.app.nobrokerhood.models

import android.os.Parcel
import android.os.Parcelable

/** A class of the society (a facility's recurring sessions) that residents subscribe to. */
class ClassDetails(val id: String?, val classData: ClassData?) : Parcelable {

    class ClassData(val id: String?, val name: String?, val imageUrl: String?)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(classData?.id)
        parcel.writeString(classData?.name)
        parcel.writeString(classData?.imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ClassDetails> {
        /**
         * Always builds a ClassData, so a null classData comes back as a ClassData whose three
         * fields are null.
         */
        override fun createFromParcel(parcel: Parcel) =
            ClassDetails(parcel.readString(), ClassData(parcel.readString(), parcel.readString(), parcel.readString()))

        override fun newArray(size: Int): Array<ClassDetails?> = arrayOfNulls(size)
    }
}
