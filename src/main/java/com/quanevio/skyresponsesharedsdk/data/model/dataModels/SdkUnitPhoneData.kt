/*
 * Holds one labelled telephone number, read from and written to the JSON keys "Label" and
 * "TelephoneNumber"; either may be absent.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkUnitPhoneData(
    @SerialName(value = "Label")
    var label: String? = null,
    @SerialName(value = "TelephoneNumber")
    var telephoneNumber: String? = null,
)
