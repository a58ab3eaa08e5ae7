package com.quanevio.skyresponsesharedsdk.data.database.alarms

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm

/**
 * Builds a plain SdkAlarm. Null entries in flags are dropped, so the result can hold fewer flags
 * than were stored. Nested detail objects that are null stay null. objectTransmitters and history
 * are each mapped into a new ArrayList, which is empty when the source is empty.
 */
fun Alarm.toModel(): SdkAlarm {
    return SdkAlarm(
        alarmId = alarmId,
        userId = userId,
        name = name,
        telephoneNumber = telephoneNumber,
        callbackTelephoneNumber = callbackTelephoneNumber,
        callConnected = callConnected,
        called = called,
        calledAnswered = calledAnswered,
        active = active,
        callType = callType,
        iconRef = iconRef,
        iconRefFallback = iconRefFallback,
        alarmText = alarmText,
        textMessage = textMessage,
        level = level,
        priority = priority,
        deactivatedAlarmTime = deactivatedAlarmTime,
        serverAlarmTime = serverAlarmTime,
        batteryCharge = batteryCharge,
        gsmSignalQuality = gsmSignalQuality,
        baseStationId = baseStationId,
        operator = operator,
        displayTag = displayTag,
        manufacturer = manufacturer,
        model = model,
        firmware = firmware,
        networkMode = networkMode,
        defaultOperatorInformation = defaultOperatorInformation,
        flags = ArrayList(flags.filterNotNull()),
        alarmCode = alarmCode,
        alarmTypeCode = alarmTypeCode,
        triggerIdentifier = triggerIdentifier,
        reminderTimeout = reminderTimeout,
        useSound = useSound,
        additionalInfo = additionalInfo,
        plannedTime = plannedTime,
        taskType = taskType,
        mapAreas = mapAreas,
        respondentId = respondentId,
        respondentOwn = respondentOwn,
        respondentInitials = respondentInitials,
        respondentName = respondentName,
        respondentGroup = respondentGroup,
        respondentCount = respondentCount,
        lastLocation = lastLocation,
        presence = presence,
        template = template,
        transmitterDetails = transmitterDetails?.toModel(),
        objectTransmitters = ArrayList(objectTransmitters.map { it.toModel() }),
        dynamicDetails = dynamicDetails?.toModel(),
        attachments = attachments?.toModel(),
        userDetails = userDetails?.toModel(),
        history = ArrayList(history.map { historyItem -> historyItem.toModel() }),
        cancelNotification = cancelNotification,
        id = id,
        notificationSent = notificationSent,
    )
}
