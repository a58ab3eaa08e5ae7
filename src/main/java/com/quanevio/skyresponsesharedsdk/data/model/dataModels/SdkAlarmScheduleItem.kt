/*
 * Holds one alarm schedule entry for kotlinx.serialization, mapping each property to a capitalized
 * JSON key. Every field is nullable and defaults to null, so a payload that omits a key still
 * decodes.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import java.util.ArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName fixes the serial name of the type itself, separate from the property
 * key names.
 */
@Serializable
@SerialName("SdkAlarmScheduleItem")
data class SdkAlarmScheduleItem(
    @SerialName("Id")
    var id: Int? = null,
    @SerialName("Name")
    var name: String? = null,
    @SerialName("StartDate")
    var startDate: String? = null,
    @SerialName("EndDate")
    var endDate: String? = null,
    @SerialName("StartTime")
    var startTime: String? = null,
    @SerialName("EndTime")
    var endTime: String? = null,
    @SerialName("RepeatType")
    var repeatType: Int? = null,
    @SerialName("RepeatDays")
    var repeatDays: ArrayList<Int>? = null,
    @SerialName("ExceptionTime")
    var exceptionTime: Boolean? = null,
)
