/*
 * Carries an alarm acknowledgment outcome, decoded from the capitalized JSON key "Success".
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkAlarmAcknowledgmentData(
    @SerialName("Success")
    var success: Boolean
)
