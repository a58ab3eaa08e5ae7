/*
 * Gives get and set access to the alarmHandling String of any AlarmUserDetails, casting the
 * untyped receiver before each read or write.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsAlarmHandlingField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "alarmHandling", "getAlarmHandling()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).alarmHandling
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).alarmHandling = value as String?
    }
}
