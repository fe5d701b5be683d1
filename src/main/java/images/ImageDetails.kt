package images

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * A media slot of a promotion card: the URL of each kind of media, the one that its mediaType picks
 * (LOTTIE, GIF, VIDEO, IMAGE), where a tap leads, its event action and its height in dp. Written as
 * eight plain values, in field order.
 */
@Keep
data class ImageDetails(
    val imageUrl: String?,
    val lottieUrl: String?,
    val videoUrl: String?,
    val gifUrl: String?,
    val deeplink: String?,
    val ea: String?,
    val heightInDp: Double?,
    val mediaType: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(lottieUrl)
        parcel.writeString(videoUrl)
        parcel.writeString(gifUrl)
        parcel.writeString(deeplink)
        parcel.writeString(ea)
        // writeValue can carry null, which writeDouble cannot; readValue below must mirror it.
        parcel.writeValue(heightInDp)
        parcel.writeString(mediaType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator by that field name.
     */
    companion object CREATOR : Parcelable.Creator<ImageDetails> {
        override fun createFromParcel(parcel: Parcel): ImageDetails {
            // Reads in exactly the write order. Adding or moving a field means changing both
            // methods the same way.
            return ImageDetails(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ImageDetails?> {
            return arrayOfNulls(size)
        }
    }
}
