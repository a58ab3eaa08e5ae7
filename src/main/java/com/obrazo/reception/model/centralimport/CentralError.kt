/*
 * Holds an error name and description that can be passed between Android components inside a
 * Parcel.
 */
package com.obrazo.reception.model.centralimport

import android.os.Parcel
import android.os.Parcelable

class CentralError (var name: String? = null, val description: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<CentralError> {
        override fun createFromParcel(parcel: Parcel): CentralError {
            // Reads name then description, the order writeToParcel wrote them; swapping the reads
            // would exchange the two fields, and null strings come back as null.
            return CentralError(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CentralError?> {
            return arrayOfNulls(size)
        }
    }
}
