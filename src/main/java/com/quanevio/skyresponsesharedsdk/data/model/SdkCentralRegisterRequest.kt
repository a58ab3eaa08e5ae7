/*
 * Registration request body serialized with kotlinx.serialization; telephone and deviceToken may
 * be null, while all other fields are required.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName writes deviceToken and both Twilio flags under the JSON keys devicetoken, UsingTwilio
 * and UsingTwilioAsConfigured.
 */
@Serializable
data class SdkCentralRegisterRequest(

    var type: String,
    var telephone: String?,
    @SerialName("devicetoken")
    var deviceToken: String?,
    @SerialName("UsingTwilio")
    var isUsingTwilio: Boolean,
    @SerialName("UsingTwilioAsConfigured")
    var usingTwilioAsConfigured: Boolean,
    var brand: String,
    var version: String
)
