/*
 * Declares the alarm operations that a repository implementation must provide. These cover
 * loading, acknowledging, removing and reminding alarms, handling push alarms, and marking alarm
 * notifications as sent or canceled. They also fetch details, attachments, notes, history, unit
 * metadata and widget templates. The alarm list itself is exposed as a CommonFlow in alarmList,
 * while getAlarms and sortAlarmList return Unit, so neither hands a list back directly.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmAttachments
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmNote
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkBaseWidget
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkPushMessage
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkSortType
import com.quanevio.skyresponsesharedsdk.utils.CommonFlow

import java.util.ArrayList

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmHistory
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmUserDetails

/**
 * An interface that holds the functions for alarms related data.
 */
interface AlarmsRepository {

    suspend fun getAlarms(onlyActive: Boolean, isScheduledViewMode: Boolean)
    suspend fun sendAssignedAlarmDeliveryConfirmation(alarmId: String)
    /**
     * Reports its outcome as a Boolean, as handlePushAlarm and remindAlarmByAlarmId also do.
     */
    suspend fun sendAcknowledgment(alarmId: String): Boolean
    suspend fun handlePushAlarm(pushMessage: SdkPushMessage): Boolean
    suspend fun removeAlarmByAlarmId(alarmId: String)
    suspend fun removeAllAlarms()
    suspend fun getAlarmDetails(alarmId: String): SdkAlarm?
    /**
     * The result is nullable, like getAlarmDetails.
     */
    suspend fun getAlarmUserDetails(alarmId: String, userId: Int): SdkAlarmUserDetails?
    suspend fun getAlarmAttachments(alarmId: String): SdkAlarmAttachments?
    fun getAlarmNotificationsForNotNewAlarms(): ArrayList<SdkAlarm>
    suspend fun updateAlarmNotifications(alarmList: List<SdkAlarm>, notificationSent: Boolean)
    /**
     * Unlike the two update functions beside it, this read is not a suspend function, so it
     * returns its list without a coroutine.
     */
    fun getAllNotCanceledAlarmNotifications(): ArrayList<SdkAlarm>
    suspend fun updateAlarmNotificationByAlarmId(alarmId: String, canceled: Boolean)
    /**
     * Also non-suspending, and it takes the categories as a mutable ArrayList.
     */
    fun getAlarmsWithTypesWithoutNotifications(alarmCategories: ArrayList<SdkAlarmCategory>): ArrayList<SdkAlarm>
    /**
     * Callers must tell a null result apart from an empty list.
     */
    suspend fun getUnitsMetadata(alarmId: String): ArrayList<SdkUnitMetadata>?

    suspend fun getTemplates(templateName: String, source: String?): List<SdkBaseWidget>?
    suspend fun getAlarmNotesForUser(
        alarmId: String,
        userId: Int,
        noteType: String,
        page: Int,
        pageSize: Int
    ): ArrayList<SdkAlarmNote>?

    fun sortAlarmList(sortType: SdkSortType?, sortOrderAscending: Boolean?)
    /**
     * A flow of a nullable list, so collectors must handle null as well as an empty list.
     */
    val alarmList: CommonFlow<ArrayList<SdkAlarm>?>

    /**
     * Takes a Long id, whereas getAlarmByAlarmId takes the String id used by the suspend
     * functions; both results are nullable.
     */
    fun getAlarmById(alarmId: Long): SdkAlarm?
    fun getAlarmByAlarmId(alarmId: String): SdkAlarm?
    suspend fun getAlarmHistory(alarmId: String, userId: Int?=null): ArrayList<SdkAlarmHistory>?
    suspend fun remindAlarmByAlarmId(alarmId: String, level: Int?, useSound: String?): Boolean
}
