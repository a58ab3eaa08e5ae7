/*
 * Holds the XML result of a beacons upload-URL request, parsed with Simple XML while ignoring
 * unknown elements, and passes it between Android components as a Parcelable. The parcel
 * constructor reads the flag as one byte and then the nullable link, in the same order that
 * writeToParcel writes them.
 */
package com.obrazo.reception.model.response

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "result", strict = false)
data class UploadBeaconsUrlResponse(
    @field:Element(name = "success") var success: Boolean=false,
    @field:Element(name = "link", required = false) var link: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    )

    constructor() : this(false, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (success) 1 else 0)
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadBeaconsUrlResponse> {
        override fun createFromParcel(parcel: Parcel): UploadBeaconsUrlResponse {
            return UploadBeaconsUrlResponse(parcel)
        }

        override fun newArray(size: Int): Array<UploadBeaconsUrlResponse?> {
            return arrayOfNulls(size)
        }
    }
}
