package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm

/**
 * Builds a new Alarm on every call; plain fields are copied one to one, nulls included.
 */
fun SdkAlarm.toRealmObject(): Alarm {
    return Alarm().apply {
        this.id = this@toRealmObject.id
        this.alarmId = this@toRealmObject.alarmId
        this.userId = this@toRealmObject.userId
        this.name = this@toRealmObject.name
        this.telephoneNumber = this@toRealmObject.telephoneNumber
        this.callbackTelephoneNumber = this@toRealmObject.callbackTelephoneNumber
        this.callConnected = this@toRealmObject.callConnected
        this.called = this@toRealmObject.called
        this.calledAnswered = this@toRealmObject.calledAnswered
        this.active = this@toRealmObject.active
        this.callType = this@toRealmObject.callType
        this.iconRef = this@toRealmObject.iconRef
        this.iconRefFallback = this@toRealmObject.iconRefFallback
        this.alarmText = this@toRealmObject.alarmText
        this.textMessage = this@toRealmObject.textMessage
        this.level = this@toRealmObject.level
        this.priority = this@toRealmObject.priority
        this.deactivatedAlarmTime = this@toRealmObject.deactivatedAlarmTime
        this.serverAlarmTime = this@toRealmObject.serverAlarmTime
        this.batteryCharge = this@toRealmObject.batteryCharge
        this.gsmSignalQuality = this@toRealmObject.gsmSignalQuality
        this.baseStationId = this@toRealmObject.baseStationId
        this.operator = this@toRealmObject.operator
        this.displayTag = this@toRealmObject.displayTag
        this.manufacturer = this@toRealmObject.manufacturer
        this.model = this@toRealmObject.model
        this.firmware = this@toRealmObject.firmware
        this.networkMode = this@toRealmObject.networkMode
        this.defaultOperatorInformation = this@toRealmObject.defaultOperatorInformation
        // flags is filled with addAll on the Alarm's own list rather than reassigned; a null
        // source list leaves it empty.
        this.flags.addAll(this@toRealmObject.flags?: emptyList())
        this.alarmCode = this@toRealmObject.alarmCode
        this.alarmTypeCode = this@toRealmObject.alarmTypeCode
        this.triggerIdentifier = this@toRealmObject.triggerIdentifier
        this.reminderTimeout = this@toRealmObject.reminderTimeout
        this.useSound = this@toRealmObject.useSound
        this.additionalInfo = this@toRealmObject.additionalInfo
        this.plannedTime = this@toRealmObject.plannedTime
        this.taskType = this@toRealmObject.taskType
        this.mapAreas = this@toRealmObject.mapAreas
        this.respondentId = this@toRealmObject.respondentId
        this.respondentOwn = this@toRealmObject.respondentOwn
        this.respondentInitials = this@toRealmObject.respondentInitials
        this.respondentName = this@toRealmObject.respondentName
        this.respondentGroup = this@toRealmObject.respondentGroup
        this.respondentCount = this@toRealmObject.respondentCount
        this.lastLocation = this@toRealmObject.lastLocation
        this.presence = this@toRealmObject.presence
        this.template = this@toRealmObject.template
        // Nested models go through their own toRealmObject; a null nested value stays null rather
        // than becoming an empty object.
        this.transmitterDetails = this@toRealmObject.transmitterDetails?.toRealmObject()
        // Each transmitter is converted before it is added; a null list adds nothing.
        this.objectTransmitters.addAll(this@toRealmObject.objectTransmitters?.map { it.toRealmObject() }?: emptyList())
        this.dynamicDetails = this@toRealmObject.dynamicDetails?.toRealmObject()
        this.attachments = this@toRealmObject.attachments?.toRealmObject()
        this.userDetails = this@toRealmObject.userDetails?.toRealmObject()
        // history keeps the source order; a null list adds nothing, as for flags.
        this.history.addAll(this@toRealmObject.history?.map { it.toRealmObject() }?: emptyList())
        this.cancelNotification = this@toRealmObject.cancelNotification
        this.notificationSent = this@toRealmObject.notificationSent
    }
}
