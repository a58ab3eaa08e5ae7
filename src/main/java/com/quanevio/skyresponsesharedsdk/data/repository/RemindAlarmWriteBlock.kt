/*
 * Resets the first stored alarm with the given alarmId for another notification, optionally with a
 * new level and sound, and returns whether that alarm existed.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query

internal class RemindAlarmWriteBlock(
    private val alarmId: String,
    private val level: Int?,
    private val useSound: String?
) : (MutableRealm) -> Boolean {

    override fun invoke(realm: MutableRealm): Boolean {
        val alarmAssignment: Alarm? = realm.query<Alarm>("alarmId == $0", alarmId).first().find()
        alarmAssignment?.apply {
            // The qualified this@ is needed because Alarm's own level and useSound shadow these
            // names inside apply.
            if (this@RemindAlarmWriteBlock.level != null) {
                this.level = this@RemindAlarmWriteBlock.level
            }
            if (!this@RemindAlarmWriteBlock.useSound.isNullOrEmpty()) {
                this.useSound = this@RemindAlarmWriteBlock.useSound
            }
            notificationSent = false
        }
        return alarmAssignment != null
    }

}
