/*
 * Exposes Alarm.alarmTypeCode as a mutable property reference. Get returns the Alarm's boxed
 * Integer, or null.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.alarmTypeCode
internal object AlarmIoRealmKotlinFieldAlarmTypeCode : MutablePropertyReference1Impl(
    Alarm::class.java, "alarmTypeCode", "getAlarmTypeCode()Ljava/lang/Integer;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).alarmTypeCode

    /**
     * Only an Int or null passes the cast; a Long or String value throws before the field changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).alarmTypeCode = value as Int?
    }
}
