/*
 * Exposes Alarm.alarmCode as a mutable property reference. Its getter signature declares a boxed
 * Integer, so the field can hold null.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.alarmCode
internal object AlarmIoRealmKotlinFieldAlarmCode : MutablePropertyReference1Impl(
    Alarm::class.java, "alarmCode", "getAlarmCode()Ljava/lang/Integer;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).alarmCode

    /**
     * Casting to Int? does no widening, so a Long such as 5L throws instead of storing 5.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).alarmCode = value as Int?
    }
}
