/*
 * Holds one push message as a single mutable value object made of strings, flags and numbers, plus
 * an optional list of SdkAlarmCommand entries. It has no behaviour beyond what a Kotlin data class
 * generates.
 */
package com.quanevio.skyresponsesharedsdk.data.repository.model

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCommand

/**
 * Eight properties have no default and must be passed when it is built: name, respondentGroup,
 * argument, pushId, timestamp, level, priority and alarmTypeCode. The rest default to null, false
 * or an empty string. Every property is a var, so equals and hashCode change when a field is
 * reassigned.
 */
data class SdkPushMessage(
    var externalId: String? = null,
    var name: String,
    var active: Boolean = false,
    var deactivatedAlarmTime: String? = null,
    var serverAlarmTime: String? = null,
    var respondentsCount: Int? = null,
    var iconRef: Int? = null,
    var iconRefFallback: Int? = null,
    var respondentId: String? = null,
    var respondentCalled: Boolean = false,
    var respondentOwn: Boolean = false,
    var respondentInitials: String = "",
    var respondentGroup: String,
    var readOnly: Boolean = false,
    var alarmText: String? = null,
    var userTelephone: String? = null,
    var userId: String? = null,
    var command: String? = null,
    var argument: String,
    var pushId: String,
    var timestamp: String,
    var callMessage: String? = null,
    var level: Int,
    var commands: ArrayList<SdkAlarmCommand>? = null,
    var presence: Boolean = false,
    var useSound: String? = null,
    var lastLocation: String? = null,
    var priority: Int,
    var silent: Boolean = false,
    var alarmTypeCode: Int,
    var plannedTime: String? = null,
    var taskType: String? = null
)
