/*
 * Inside a Realm write transaction, sets notificationSent to one shared value on the stored Alarm
 * for each SdkAlarm in the list.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import io.realm.kotlin.MutableRealm

/**
 * Lambda to update whether an alarm notification has been sent
 */
internal class AlarmsRepositoryImplUpdateAlarmNotificationsLambda(
    private val alarmList: List<SdkAlarm>,
    private val notificationSent: Boolean
): (MutableRealm) -> Unit {
    override fun invoke(realm: MutableRealm) {
        alarmList.forEach {
            // Only the first match for each alarmId is updated. Ids with no stored record are
            // skipped, and an empty list does nothing.
            val alarm: Alarm? = realm.query(
                Alarm::class,
                "alarmId == $0",
                it.alarmId
            ).first().find()

            alarm?.let { realmAlarm ->
                realmAlarm.notificationSent = notificationSent
            }
        }
    }
}
