package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query

internal class RemoveAlarmWriteBlock(private val alarmId: String): (MutableRealm) -> Unit {

    override fun invoke(it: MutableRealm) {
        val alarm = it.query<Alarm>("alarmId == $0", alarmId).find()
        // Nothing is deleted when no alarm has this id; with duplicates only the first match is
        // deleted.
        alarm.firstOrNull()?.let { found -> it.delete(found) }
    }
}
