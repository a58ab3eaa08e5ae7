/*
 * Registration response wrapper whose data stays null when the JSON omits it.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralRegisterResponse(
    var data: SdkCentralRegisterResponseData? = null
)
