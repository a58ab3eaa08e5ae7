/*
 * Wraps the list of unit metadata entries read from the "UnitMetadata" JSON key.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The list defaults to empty when the key is absent, and since it is a var it can be replaced
 * after decoding.
 */
@Serializable
data class SdkUnitsMetadataResponse(
    @SerialName("UnitMetadata")
    var unitMetadata: ArrayList<SdkUnitMetadata> = arrayListOf()
)
