package com.app.nobrokerhood.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** Models handed to the recharge status screen in its arguments; they travel through a parcel as their JSON. */
abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0
    /**
     * The whole object goes as one JSON string, so nested objects need no Parcelable of their own;
     * Gson must be able to rebuild every field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    class Creator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
        // Reads back the one string written above; a null string makes fromJson return null.
        override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)
        // The array is built by reflection because T is erased at runtime; the cast is unchecked
        // but the class is exact.
        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }
}

/** A meter recharge: its payment, the recharge state and token, and the meter's error if it failed. */
class RechargeDetails(
    val transaction: Transaction? = null,
    val rechargeStatus: String? = null,
    val rechargeTokenNumber: String? = null,
    val displayName: String? = null,
    val lastUpdatedOn: String? = null,
    val errorDetails: ErrorDetails? = null,
    val receipt: Receipt? = null
) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = Creator(RechargeDetails::class.java)
    }
}

/**
 * Plain class: it rides inside its parent's JSON, so it needs no CREATOR.
 */
class ErrorDetails(val title: String? = null, val message: String? = null)

class Receipt(val id: String? = null, val receiptNumber: String? = null) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = Creator(Receipt::class.java)
    }
}

/** A payment of the flat; transactionDate is epoch milliseconds. */
class Transaction(
    val id: String = "",
    val apartment: Apartment = Apartment(),
    val amount: Float = 0f,
    val isCanViewReceipt: Boolean = false,
    val transactionNumber: String? = null,
    val transactionDate: String = "",
    val paymentStatus: PaymentStatus? = null
) : JsonParcelable() {
    /**
     * Only the flat's id travels with a payment.
     */
    class Apartment(val id: String = "")
    class PaymentStatus(val value: String? = null, val enumValue: String? = null)

    companion object {
        @JvmField val CREATOR = Creator(Transaction::class.java)
    }
}

/** The backend's answer for one recharge. */
class RechargeDetailsResponse : Response() {
    val data: RechargeDetails? = null
}

/** The recharge state fetched again: token, bill name, voucher, or the meter's error. */
class RechargeStatusResponse : Response() {
    val data: Data? = null

    class Data(
        val tokenNumber: String? = null,
        val displayName: String? = null,
        val voucherId: String? = null,
        val errorDetails: ErrorDetails? = null
    )
}
