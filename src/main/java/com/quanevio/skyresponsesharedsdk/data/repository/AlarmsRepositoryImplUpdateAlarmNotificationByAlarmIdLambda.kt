/*
 * Runs inside a Realm write transaction and sets the cancel flag on the first Alarm whose alarmId
 * matches. An unknown id changes nothing.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import io.realm.kotlin.MutableRealm

/**
 * Lambda to update canceled state for a notification
 */
internal class AlarmsRepositoryImplUpdateAlarmNotificationByAlarmIdLambda(
    private val alarmId: String,
    private val canceled: Boolean
) : (MutableRealm) -> Unit {
    override fun invoke(realm: MutableRealm) {
        val alarm = realm.query(Alarm::class, "alarmId == $0", alarmId).first().find()
        if (alarm != null) {
            alarm.cancelNotification = canceled
            // Canceling an unsent alarm also marks it as sent. Passing false leaves
            // notificationSent as it was.
            if (!alarm.notificationSent && canceled) {
                alarm.notificationSent = true
            }
        }
    }
}
