/*
 * Exposes Alarm.deactivatedAlarmTime as a mutable property reference over Alarm. The time is
 * stored as a String, not as a time type.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.deactivatedAlarmTime
internal object AlarmIoRealmKotlinFieldDeactivatedAlarmTime : MutablePropertyReference1Impl(
    Alarm::class.java, "deactivatedAlarmTime", "getDeactivatedAlarmTime()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).deactivatedAlarmTime

    /**
     * Any text is stored without parsing, since only the String? type is tested; a value that is
     * not a String throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).deactivatedAlarmTime = value as String?
    }
}
