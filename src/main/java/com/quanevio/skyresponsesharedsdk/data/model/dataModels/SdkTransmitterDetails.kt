/*
 * Holds a transmitter's descriptive fields, all nullable strings defaulting to null, for kotlinx
 * serialization.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only externalId uses a different wire key, the lowercase "externalid".
 */
@Serializable
data class SdkTransmitterDetails(
    var productId: String? = null,
    var identifier: String? = null,
    var manufacturer: String? = null,
    var model: String? = null,
    var firmware: String? = null,
    var version: String? = null,
    @SerialName("externalid")
    var externalId: String? = null
)
