package com.app.nobrokerhood.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A courier delivery for the flat as the backend lists it. [status] is an [app.adapter.ItemStatus] value. */
class CourierData(
    val id: String? = null,
    val companyName: String? = null,
    val serviceType: String? = null,
    val collectedBy: String? = null,
    val collectedOn: Long = 0,
    val collectedAt: String? = null,
    val items: List<Item>? = null,
    val approvedBySecurity: Boolean? = null,
    val preApproved: Boolean? = null,
    val approvedBy: String? = null,
    val status: String? = null,
    val otp: String? = null
) : Parcelable {

    /** Parcelled as its JSON, so the items come back as an ArrayList. */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the platform finds it as the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<CourierData> {
        /**
         * Reads back the one JSON string that writeToParcel wrote; any field Gson cannot serialise
         * is lost on the way.
         */
        override fun createFromParcel(parcel: Parcel): CourierData = Gson().fromJson(parcel.readString(), CourierData::class.java)

        override fun newArray(size: Int): Array<CourierData?> = arrayOfNulls(size)
    }
}
