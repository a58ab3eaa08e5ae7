/*
 * Models a register response decoded from the DeviceToken and UsingPush keys; if a key is absent,
 * the token is null and the push flag is false.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralRegisterResponseData(
    @SerialName("DeviceToken") var deviceToken: String? = null,
    @SerialName("UsingPush") var isUsingPush: Boolean = false
)
