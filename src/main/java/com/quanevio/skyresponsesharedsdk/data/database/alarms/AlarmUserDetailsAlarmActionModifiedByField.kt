/*
 * Reads and writes alarmActionModifiedBy on AlarmUserDetails through one shared property reference
 * object.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsAlarmActionModifiedByField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "alarmActionModifiedBy", "getAlarmActionModifiedBy()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).alarmActionModifiedBy
    /**
     * A receiver of another type, or a non-String value, fails its cast with ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).alarmActionModifiedBy = value as String?
    }
}
