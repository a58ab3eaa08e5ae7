/*
 * Camera control that Gson fills from JSON. It is Parcelable so it can travel inside the command
 * list of CentralCameraViewResponse.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A camera control (pan, tilt, ...) offered by the camera view, shown in ascending order.
 */
class CentralCameraCareCommand(
    @SerializedName("CommandId") val commandId: Int = 0,
    @SerializedName("TitleKey") val titleKey: String? = null,
    @SerializedName("Order") val order: Int = 0
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: commandId, titleKey, order. Changing one side
     * without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(commandId)
        dest.writeString(titleKey)
        dest.writeInt(order)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up the creator through a static field named CREATOR, which the companion's
     * name supplies.
     */
    companion object CREATOR : Parcelable.Creator<CentralCameraCareCommand> {
        override fun createFromParcel(parcel: Parcel): CentralCameraCareCommand = CentralCameraCareCommand(parcel)

        override fun newArray(size: Int): Array<CentralCameraCareCommand?> = arrayOfNulls(size)
    }
}
