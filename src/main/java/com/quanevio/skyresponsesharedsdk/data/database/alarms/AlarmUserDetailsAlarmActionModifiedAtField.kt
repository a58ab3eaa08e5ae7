/*
 * Wraps alarmActionModifiedAt of AlarmUserDetails in a singleton mutable property reference, whose
 * descriptor string names the JVM getter that returns a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsAlarmActionModifiedAtField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "alarmActionModifiedAt", "getAlarmActionModifiedAt()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).alarmActionModifiedAt
    /**
     * Null passes the String? cast and is assigned unchanged.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).alarmActionModifiedAt = value as String?
    }
}
