/*
 * Stored camera position that Gson fills from JSON. It is Parcelable so it can travel inside the
 * preset list of CentralCameraViewResponse.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A stored camera position; presets with a negative id are not shown.
 */
class CentralCameraCarePreset(
    @SerializedName("CameraPresetId") val cameraPresetId: Int = 0,
    @SerializedName("TitleKey") val titleKey: String? = null,
    @SerializedName("AllowConfigure") val allowConfigure: Boolean = false,
    @SerializedName("Order") val order: Int = 0
) : Parcelable {
    /**
     * allowConfigure comes back from a single byte, and any non-zero byte reads as true. The four
     * reads mirror writeToParcel: int, string, byte, int.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readByte() != 0.toByte(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cameraPresetId)
        dest.writeString(titleKey)
        // The boolean is written as a byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back into a Boolean.
        dest.writeByte(if (allowConfigure) 1 else 0)
        dest.writeInt(order)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CentralCameraCarePreset> {
        override fun createFromParcel(parcel: Parcel): CentralCameraCarePreset = CentralCameraCarePreset(parcel)

        override fun newArray(size: Int): Array<CentralCameraCarePreset?> = arrayOfNulls(size)
    }
}
