/*
 * Builds a Realm Alarm from a push message by copying its fields one to one, then attaches dynamic
 * details holding each converted command, but only when the message carries commands.
 */
@file:JvmName("SdkPushMessageKt")

package com.quanevio.skyresponsesharedsdk.data.repository.model

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmCommand
import com.quanevio.skyresponsesharedsdk.data.database.alarms.AlarmDynamicDetails
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.toRealmObject

import io.realm.kotlin.ext.realmListOf

/**
 * Convert a push message to a realm alarm
 */
fun SdkPushMessage.toRealmObject(): Alarm {
    val alarm = Alarm().apply {
        alarmId = this@toRealmObject.argument
        // The id is derived from the argument's hash code, so equal arguments always give the same
        // id, while distinct arguments can still share one, since the 32-bit hash is only widened
        // to Long.
        id = this@toRealmObject.argument.hashCode().toLong()

        // A userId that does not parse as an integer becomes null instead of throwing.
        userId = this@toRealmObject.userId?.toIntOrNull()
        name = this@toRealmObject.name

        telephoneNumber = this@toRealmObject.userTelephone

        called = this@toRealmObject.respondentCalled
        active = this@toRealmObject.active

        iconRef = this@toRealmObject.iconRef
        iconRefFallback = this@toRealmObject.iconRefFallback

        alarmText = this@toRealmObject.alarmText
        level = this@toRealmObject.level
        priority = this@toRealmObject.priority

        deactivatedAlarmTime = this@toRealmObject.deactivatedAlarmTime

        serverAlarmTime = this@toRealmObject.serverAlarmTime
        alarmTypeCode = this@toRealmObject.alarmTypeCode

        useSound = this@toRealmObject.useSound
        plannedTime = this@toRealmObject.plannedTime
        taskType = this@toRealmObject.taskType

        // respondentId is assigned only when the message has one, so a null keeps the Alarm's
        // default.
        this@toRealmObject.respondentId?.let {
            respondentId = this@toRealmObject.respondentId
        }

        respondentOwn = this@toRealmObject.respondentOwn
        respondentInitials = this@toRealmObject.respondentInitials
        respondentGroup = this@toRealmObject.respondentGroup
        respondentCount = this@toRealmObject.respondentsCount

        lastLocation = this@toRealmObject.lastLocation

        presence = this@toRealmObject.presence
    }

    // With null commands, dynamicDetails stays unset, but an empty list still creates details with
    // an empty Realm list.
    this.commands?.let { commands ->
        alarm.dynamicDetails = AlarmDynamicDetails().apply {
            this.commands =
                commands.map { it.toRealmObject() }
                    .toCollection(realmListOf<AlarmCommand>())
        }
    }

    return alarm
}
