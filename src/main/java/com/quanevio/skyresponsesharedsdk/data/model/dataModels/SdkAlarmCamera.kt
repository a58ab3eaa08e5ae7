package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Represents camera info on an alarm
@Serializable
data class SdkAlarmCamera(
    @SerialName("Id")
    var id: Int? = null,
    @SerialName("Title")
    var title: String? = null,
    @SerialName("ViewingPermitted")
    var viewingPermitted: Boolean? = null,
    @SerialName("ViewingWindowLong")
    var viewingWindowLong: Boolean? = null,
    @SerialName("ViewingWindowLongEnd")
    var viewingWindowLongEnd: String? = null,
    @SerialName("ViewingWindowShortPeriod")
    var viewingWindowShortPeriod: Int? = null
)
