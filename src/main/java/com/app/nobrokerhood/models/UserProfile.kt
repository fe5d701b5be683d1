/*
 * One sign-in profile that can be passed in a Parcel and also shown as a row of a BaseListAdapter
 * list, using the multiprofile child layout.
 */
package com.app.nobrokerhood.models

import android.os.Parcel
import android.os.Parcelable
import base.BaseListAdapter
import com.app.nobrokerhood.R

/** One of the profiles a sign-in found for the person: its user id and what tells it apart. */
class UserProfile(val userId: String?, val name: String?, val societyName: String?, val apartmentName: String?) :
    Parcelable, BaseListAdapter.Item {

    override fun getLayoutId() = R.layout.multiprofile_layout_child

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(societyName)
        parcel.writeString(apartmentName)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR, so Kotlin emits it as the static field that Android looks up to rebuild the
     * Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<UserProfile> {
        /**
         * Reads the four strings in the same order that writeToParcel wrote them; changing the
         * order on either side would put values into the wrong properties.
         */
        override fun createFromParcel(parcel: Parcel) =
            UserProfile(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<UserProfile?> = arrayOfNulls(size)
    }
}
