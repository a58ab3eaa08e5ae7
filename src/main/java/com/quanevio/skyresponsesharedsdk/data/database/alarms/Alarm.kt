/*
 * Defines the stored Realm alarm record and a conversion from it to the SDK's SdkAlarm model.
 * Scalar fields are copied across one for one. Nested objects are converted through their own
 * toModel functions. Realm lists are copied into ArrayLists, so the returned model holds no Realm
 * list types. Reading the record and converting it happen in one pass, so the model reflects the
 * stored values at the time of the call.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm

// The Realm compiler plugin generates the managed accessors, which read and
// write through the Realm object reference when the object is managed.
class Alarm : RealmObject {
    /**
     * Realm keeps primary keys unique within the Alarm type, so inserting a second Alarm with an
     * existing alarmId is rejected unless an update policy is given. Code that re-saves an alarm
     * therefore depends on alarmId staying the same.
     */
    @PrimaryKey
    var alarmId: String = ""
    /**
     * This numeric id is separate from the String primary key alarmId. It is nullable, and toModel
     * passes it through unchanged.
     */
    var id: Long? = null
    var userId: Int? = null

    /**
     * Nullable, as in the stored schema, so an unset name reads back as null.
     */
    var name: String? = null
    var telephoneNumber: String? = null
    var callbackTelephoneNumber: String? = null
    var callConnected: Boolean? = null
    var called: Boolean? = null
    var calledAnswered: Boolean? = null
    var active: Boolean? = null
    var callType: String? = null
    var iconRef: Int? = null
    var iconRefFallback: Int? = null
    var alarmText: String? = null
    var textMessage: String? = null
    var level: Int? = null
    var priority: Int? = null
    var deactivatedAlarmTime: String? = null
    var serverAlarmTime: String? = null
    var batteryCharge: String? = null
    var gsmSignalQuality: String? = null
    var baseStationId: String? = null
    var operator: String? = null
    var displayTag: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var firmware: String? = null
    var networkMode: String? = null
    var defaultOperatorInformation: String? = null
    /**
     * Elements may be null in storage, but toModel drops them: stored flags [1, null, 3] reach the
     * model as [1, 3], so later positions shift down by one.
     */
    var flags: RealmList<Int?> = realmListOf()
    var alarmCode: Int? = null
    var alarmTypeCode: Int? = null

    var reminderTimeout: Int? = null

    var triggerIdentifier: String? = null
    var useSound: String? = null
    var additionalInfo: String? = null
    var plannedTime: String? = null
    var taskType: String? = null
    var mapAreas: String? = null
    var respondentId: String? = null
    var respondentOwn: Boolean? = null
    var respondentInitials: String? = null
    var respondentName: String? = null
    var respondentGroup: String? = null
    var respondentCount: Int? = null

    var lastLocation: String? = null

    var presence: Boolean? = null

    var template: String? = null

    /**
     * A single optional nested object; toModel converts it with a safe call, so a missing value
     * stays null in the model instead of failing.
     */
    var transmitterDetails: AlarmTransmitterDetails? = null

    /**
     * The list fields start as empty Realm lists and are never null, so toModel maps them element
     * by element without null checks and keeps their order.
     */
    var objectTransmitters: RealmList<ObjectTransmitter> = realmListOf()
    var dynamicDetails: AlarmDynamicDetails? = null
    var attachments: AlarmAttachments? = null
    var userDetails: AlarmUserDetails? = null
    var history: RealmList<AlarmHistory> = realmListOf()
    /**
     * Unlike the nullable Boolean fields above, these two default to false, so the model always
     * gets a definite value even for records that never set them.
     */
    var cancelNotification: Boolean = false
    var notificationSent: Boolean = false
}

/**
 * Reads every field of the receiver, so on a managed Alarm each read goes through Realm, and the
 * realm must still be open when this is called.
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
