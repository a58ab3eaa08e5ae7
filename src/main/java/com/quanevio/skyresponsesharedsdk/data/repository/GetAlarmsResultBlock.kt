/*
 * Synchronises the stored Alarm records with a supplied list inside one Realm write transaction
 * and returns the resulting table as SdkAlarm models. Each supplied alarm is upserted with a newly
 * allocated local id and the notificationSent flag of any stored alarm with the same alarmId.
 * Stored alarms missing from the list are then deleted, but only when the list is shorter than the
 * table. The block writes through the MutableRealm it receives, so it has to run inside a write.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import com.quanevio.skyresponsesharedsdk.data.database.alarms.toModel
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.toRealmObject
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

/**
 * A null list leaves the table untouched and only returns every stored alarm.
 */
internal class GetAlarmsResultBlock(private val alarmsList: ArrayList<SdkAlarm>?) : (MutableRealm) -> List<SdkAlarm> {

    override fun invoke(it: MutableRealm): List<SdkAlarm> {
        // 1. Create/update alarms
        alarmsList?.let { alarms ->
            alarms.forEach { alarm ->
                val updatedAlarm: Alarm = alarm.toRealmObject()
                // 1.1 Calculate the new local id as the highest id + 1
                val maxId: Long? = it.query<Alarm>().max("id", Long::class).find()
                // 1.1 Query DB to get the existing alarm(if exists)
                val existingAlarm: Alarm? = it.query<Alarm>("alarmId == $0", alarm.alarmId).first().find()
                // 1.2 Get the notificationSent value from existing alarm
                val notificationSent = existingAlarm?.notificationSent
                // 1.3 Set the new local id and notificationsSent as the existing alarm's value
                updatedAlarm.id = (maxId ?: 0) + 1
                // The max id is queried inside the loop, so each alarm sees the previous insert:
                // with stored ids 1 to 3, two alarms get 4 and 5, and an empty table starts at 1;
                // notificationSent keeps the stored value, or false for a new alarmId.
                updatedAlarm.notificationSent = (notificationSent ?: false)
                // 1.4 Create or update in DB
                it.copyToRealm(updatedAlarm, UpdatePolicy.ALL)
                SkyresponseLogger.logDebug(
                    "AlarmRepository,GetAlarms - Alarm with Id: ${alarm.alarmId} created/updated",
                    LoggerUtils.source,
                    LogType.NETWORK,
                    LoggerUtils.thread,
                    LogSensitivity.NONSENSITIVE
                )
            }
        }

        // 2. Delete remote removed alarms(present in local but not in remote response)
        val localAlarms = it.query<Alarm>().find()
        val localListSize = localAlarms.size
        val remoteListSize = alarmsList?.size ?: 0
        // Example: 5 stored against 3 supplied checks all 5; equal sizes skip this step, so
        // nothing is deleted then.
        if (alarmsList != null && localListSize > remoteListSize) {
            val recordsToDelete = mutableListOf<Alarm>()
            localAlarms.forEach { localAlarm ->
                val existsInRemote = alarmsList.any { remoteRecord ->
                    remoteRecord.alarmId == localAlarm.alarmId
                }
                if (!existsInRemote) {
                    SkyresponseLogger.logDebug(
                        "AlarmRepository,GetAlarms - Alarm with Id: ${localAlarm.alarmId} will be deleted",
                        LoggerUtils.source,
                        LogType.NETWORK,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                    // Records are collected here and deleted after the scan, so the results being
                    // iterated do not change mid-loop; findLatest yields null for an object no
                    // longer present.
                    it.findLatest(localAlarm)?.let { recordsToDelete.add(it) }
                }
            }

            recordsToDelete.forEach { record ->
                it.delete(record)
            }
        }

        // 3. Return the up-date list of alarms
        val updatedRealmList = it.query<Alarm>().find()
        // Returns every stored alarm, including ones absent from the supplied list when no
        // deletion ran.
        return updatedRealmList.map {
            it.toModel()
        }
    }

}
