/*
 * Wraps the nullable String deactivatedAlarmTime of AlarmDynamicDetails as a singleton mutable
 * property reference, so the value can be read and replaced through one shared object.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsDeactivatedAlarmTimeRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "deactivatedAlarmTime", "getDeactivatedAlarmTime()Ljava/lang/String;", 0) {
    /**
     * A receiver that is not an AlarmDynamicDetails throws ClassCastException, as does a
     * non-String value in set.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).deactivatedAlarmTime
    }

    /**
     * deactivatedAlarmTime accepts a String or null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).deactivatedAlarmTime = value as String?
    }
}
