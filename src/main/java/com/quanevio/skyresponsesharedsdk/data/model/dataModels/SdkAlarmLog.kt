/*
 * Describes one alarm log entry for JSON exchange through kotlinx.serialization, with each
 * property keyed by the capitalised name in its @SerialName.
 */
package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is a nullable var that defaults to null, so a payload missing any key still
 * decodes and leaves that field null.
 */
@Serializable
data class SdkAlarmLog(
    @SerialName("Id")
    var id: Long? = null,

    @SerialName("LogText")
    var logText: String? = null,

    @SerialName("PredefinedId")
    var predefinedId: Int? = null,

    @SerialName("LogEventCode")
    var logEventCode: Int? = null,

    @SerialName("RespondentId")
    var respondentId: String? = null,

    @SerialName("RespondentInitials")
    var respondentInitials: String? = null,

    @SerialName("RespondentName")
    var respondentName: String? = null,

    @SerialName("LastUpdated")
    var lastUpdated: String? = null
)
