/*
 * Exposes Alarm.alarmText as a mutable property reference that casts the receiver to Alarm on
 * every get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.alarmText
internal object AlarmIoRealmKotlinFieldAlarmText : MutablePropertyReference1Impl(
    Alarm::class.java, "alarmText", "getAlarmText()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).alarmText

    /**
     * Null is stored as it is, and a value that is not a String, such as a number, throws at the
     * cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).alarmText = value as String?
    }
}
