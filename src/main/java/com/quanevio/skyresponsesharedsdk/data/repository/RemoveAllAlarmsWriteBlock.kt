/*
 * Deletes every stored Alarm record within the supplied write transaction; on an empty table it
 * does nothing.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.database.alarms.Alarm
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query

internal object RemoveAllAlarmsWriteBlock: (MutableRealm) -> Unit {

    override fun invoke(it: MutableRealm) {
        it.delete(it.query<Alarm>().find())
    }
}
