/*
 * Exposes the commands list of AlarmDynamicDetails, a RealmList of AlarmCommand, through a
 * singleton mutable property reference with direct get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsCommandsRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "commands", "getCommands()Lio/realm/kotlin/types/RealmList;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).commands
    }

    /**
     * Only the RealmList type is checked at runtime, not the element type; null throws
     * NullPointerException since the target type is non-null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).commands = value as RealmList<AlarmCommand>
    }
}
