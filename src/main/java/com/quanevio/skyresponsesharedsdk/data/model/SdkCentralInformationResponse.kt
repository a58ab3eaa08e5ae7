/*
 * Decodes an alarm id and a nullable template from the serialized fields AlarmId and Template.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralInformationResponse(
    @SerialName("AlarmId")
    val alarmId: String,
    @SerialName("Template")
    val template: String?
)
