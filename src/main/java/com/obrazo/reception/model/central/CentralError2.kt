/*
 * Holds an error code and its description, read from JSON where the description sits under
 * error_description, and lets Android pass it between components as a Parcel.
 */
package com.obrazo.reception.model.central

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CentralError2(val error: String?, @SerializedName("error_description") val errorDescription: String?) : Parcelable {
    /**
     * Reads the two strings in the same order writeToParcel writes them, so swapping either order
     * would mix up error and errorDescription.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(error)
        dest.writeString(errorDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CentralError2> {
        override fun createFromParcel(parcel: Parcel): CentralError2 {
            return CentralError2(parcel)
        }

        override fun newArray(size: Int): Array<CentralError2?> {
            return arrayOfNulls(size)
        }
    }
}
