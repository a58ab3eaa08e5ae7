/*
 * Camera view answer that Gson fills and that is then passed on as a Parcelable. writeToParcel and
 * the Parcel constructor copy all thirteen fields in one fixed order. The commands and presets are
 * nested Parcelables written and read through their own CREATORs. Every constructor parameter has
 * a default, so Kotlin also gives the class a no-argument constructor, and Gson then leaves any
 * missing key at its default, for example an empty commands list.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Answer to POST /api/alarms/{alarmId}/viewcamera/{cameraId}: where to stream the camera from,
 * for how long, and its controls. Parcelable, because it is handed to CameraCareActivity.
 */
class CentralCameraViewResponse(
    @SerializedName("Id") val id: Long = 0,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("CameraType") val cameraType: Int? = null,
    @SerializedName("CameraAddress") val cameraAddress: String? = null,
    @SerializedName("MjpegPath") val mjpegPath: String? = null,
    @SerializedName("WebmPath") val webmPath: String? = null,
    @SerializedName("HlsPath") val hlsPath: String? = null,
    @SerializedName("VideoPlaybackTimeout") val videoPlaybackTimeout: Int = 0,
    @SerializedName("VideoPlaybackNumRetries") val videoPlaybackNumRetries: Int = 0,
    @SerializedName("ViewingWindowShortPeriod") val viewingWindowShortPeriod: Long = 0,
    @SerializedName("ViewingPermitted") val viewingPermitted: Boolean = false,
    @SerializedName("Commands") val commands: ArrayList<CentralCameraCareCommand> = ArrayList(),
    @SerializedName("Presets") val presets: ArrayList<CentralCameraCarePreset> = ArrayList()
) : Parcelable {
    /**
     * Each read matches a write in writeToParcel, one for one. A null list from
     * createTypedArrayList becomes an empty ArrayList, keeping commands and presets non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.createTypedArrayList(CentralCameraCareCommand.CREATOR) ?: ArrayList(),
        parcel.createTypedArrayList(CentralCameraCarePreset.CREATOR) ?: ArrayList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        // writeValue stores a type tag before the value, so a null cameraType survives the round
        // trip. writeInt could not carry null, which is why the constructor reads this field with
        // readValue.
        dest.writeValue(cameraType)
        dest.writeString(cameraAddress)
        dest.writeString(mjpegPath)
        dest.writeString(webmPath)
        dest.writeString(hlsPath)
        dest.writeInt(videoPlaybackTimeout)
        dest.writeInt(videoPlaybackNumRetries)
        dest.writeLong(viewingWindowShortPeriod)
        // viewingPermitted goes as one byte, 1 or 0, and comes back as true for any non-zero byte.
        dest.writeByte(if (viewingPermitted) 1 else 0)
        // writeTypedList writes the size and then each element through its own writeToParcel. The
        // constructor rebuilds each list with the matching CREATOR, and an empty list stays empty.
        dest.writeTypedList(commands)
        dest.writeTypedList(presets)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CentralCameraViewResponse> {
        override fun createFromParcel(parcel: Parcel): CentralCameraViewResponse = CentralCameraViewResponse(parcel)

        override fun newArray(size: Int): Array<CentralCameraViewResponse?> = arrayOfNulls(size)
    }
}
