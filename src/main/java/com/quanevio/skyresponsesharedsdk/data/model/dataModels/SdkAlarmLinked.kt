/*
 * Serializable holder for one nullable alarm id, stored under the serial name "AlarmId" and absent
 * by default.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SdkAlarmLinked")
data class SdkAlarmLinked(
    @SerialName("AlarmId")
    var alarmId: String? = null
)
