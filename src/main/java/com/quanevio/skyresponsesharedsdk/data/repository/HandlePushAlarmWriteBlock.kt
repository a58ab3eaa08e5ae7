/*
 * Applies one push message to the stored alarms inside a Realm write transaction and reports
 * whether the SDK user should be told. A stored alarm matching pushMessage.argument is patched
 * field by field; otherwise the message is inserted as a new alarm with the next local id. The
 * stored result is then re-read by its alarmId, and an assigned alarm triggers a delivery
 * confirmation through the repository. The Boolean result compares the record before and after the
 * write.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import com.quanevio.skyresponsesharedsdk.data.database.alarms.toModel
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkPushMessage
import com.quanevio.skyresponsesharedsdk.data.repository.model.toRealmObject
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.RealmResults

internal class HandlePushAlarmWriteBlock(private val pushMessage: SdkPushMessage, private val repository: AlarmsRepositoryImpl) : (MutableRealm) -> Boolean {

    override fun invoke(it: MutableRealm): Boolean{
        val existingAlarmIds: RealmResults<Alarm> = it.query<Alarm>("alarmId == $0", pushMessage.argument).find()
        val receivedAlarm: Alarm = pushMessage.toRealmObject()
        val existingAlarm: SdkAlarm? = if(existingAlarmIds.isEmpty()) null else existingAlarmIds.first().toModel()
        // Read before step 3 changes the stored record, for the category and name comparison in
        // the return value.
        val existingCategory = existingAlarm?.category
        // 1. Calculate the new local id as the highest id + 1
        val maxId: Long? = it.query<Alarm>().max("id", Long::class).find()
        // 2. If does not alarm exist with the given id exists, create the new alarm
        if (existingAlarmIds.isEmpty()) {
            // With stored ids 2 and 7 the new alarm gets 8; an empty table gives 1.
            receivedAlarm.id = (maxId ?: 0) + 1
            receivedAlarm.notificationSent = false
            it.copyToRealm(receivedAlarm, UpdatePolicy.ALL)
        } else {
            // 3. If an alarm with the given id exists, perform partial update
            val alarmToUpdate: Alarm? = existingAlarmIds.first()
            // The record is a managed object of this transaction, so these assignments persist
            // without copyToRealm; id and notificationSent keep their stored values.
            alarmToUpdate?.userId = receivedAlarm.userId
            alarmToUpdate?.active = receivedAlarm.active
            alarmToUpdate?.called = receivedAlarm.called
            alarmToUpdate?.name = receivedAlarm.name
            alarmToUpdate?.telephoneNumber = receivedAlarm.telephoneNumber
            alarmToUpdate?.deactivatedAlarmTime = receivedAlarm.deactivatedAlarmTime
            alarmToUpdate?.serverAlarmTime = receivedAlarm.serverAlarmTime
            alarmToUpdate?.alarmText = receivedAlarm.alarmText
            alarmToUpdate?.alarmTypeCode = receivedAlarm.alarmTypeCode
            // Guarded fields like this one keep their stored value when the push carries null,
            // while unguarded fields take whatever the push carries.
            if (receivedAlarm.iconRef != null) alarmToUpdate?.iconRef = receivedAlarm.iconRef
            if (receivedAlarm.iconRefFallback != null) alarmToUpdate?.iconRefFallback = receivedAlarm.iconRefFallback
            if (receivedAlarm.respondentId != null) alarmToUpdate?.respondentId = receivedAlarm.respondentId
            alarmToUpdate?.respondentOwn = receivedAlarm.respondentOwn
            alarmToUpdate?.respondentInitials = receivedAlarm.respondentInitials
            alarmToUpdate?.respondentGroup = receivedAlarm.respondentGroup
            alarmToUpdate?.respondentCount = receivedAlarm.respondentCount
            alarmToUpdate?.level = receivedAlarm.level
            if (receivedAlarm.priority != null) alarmToUpdate?.priority = receivedAlarm.priority
            alarmToUpdate?.lastLocation = receivedAlarm.lastLocation
            alarmToUpdate?.presence = receivedAlarm.presence
            alarmToUpdate?.useSound = receivedAlarm.useSound
            alarmToUpdate?.plannedTime = receivedAlarm.plannedTime
            alarmToUpdate?.taskType = receivedAlarm.taskType
            if (receivedAlarm.dynamicDetails != null) alarmToUpdate?.dynamicDetails = receivedAlarm.dynamicDetails
        }
        // 4. Check if alarm was assigned, and if so - send confirmation to server
        val storedAlarmRealm: Alarm? = it.query<Alarm>("alarmId == $0", receivedAlarm.alarmId).first().find()
        val storedAlarm: SdkAlarm? = storedAlarmRealm?.toModel()
        if(storedAlarm != null && storedAlarm.category == SdkAlarmCategory.assigned) {
            // Called inside the write transaction on every push that leaves the alarm in the
            // assigned category, whether it is new or updated.
            repository.sendAssignedAlarmDeliveryConfirmationAsync(storedAlarm.alarmId)
        }
        // Example: a stored alarm moving to another category under the same name returns true; a
        // renamed one or an unchanged category returns false; a new alarm returns true.
        return if(storedAlarm != null && existingAlarm != null){
            //inform the SDK user when an existing alarm with a known category changes category while keeping its name
            existingCategory != null && storedAlarm.category.compareTo(existingCategory) != 0 && storedAlarm.name == existingAlarm.name
        }else {
            //alarms that did not exist before are reported
            existingAlarm == null
        }
    }

}
