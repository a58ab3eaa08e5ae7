/*
 * Exposes Alarm.serverAlarmTime as a mutable property reference over Alarm. The time is kept as a
 * String, not as a time type.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.serverAlarmTime
internal object AlarmIoRealmKotlinFieldServerAlarmTime : MutablePropertyReference1Impl(
    Alarm::class.java, "serverAlarmTime", "getServerAlarmTime()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).serverAlarmTime

    /**
     * The text is not parsed; only the String? cast is applied, so null is stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).serverAlarmTime = value as String?
    }
}
