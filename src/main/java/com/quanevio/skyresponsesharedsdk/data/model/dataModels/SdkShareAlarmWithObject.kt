/*
 * Carries a nationalId and displayName pair through kotlinx serialization, mapped to the keys
 * NationalId and DisplayName.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SdkShareAlarmWithObject")
data class SdkShareAlarmWithObject(
    @SerialName("NationalId") var nationalId: String? = null,
    @SerialName("DisplayName") var displayName: String? = null
)
