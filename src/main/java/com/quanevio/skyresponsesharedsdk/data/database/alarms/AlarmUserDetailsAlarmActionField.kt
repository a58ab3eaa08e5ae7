/*
 * Exposes the alarmAction property of AlarmUserDetails as one mutable property reference object,
 * where get reads it from a cast receiver and set stores a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsAlarmActionField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "alarmAction", "getAlarmAction()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).alarmAction
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).alarmAction = value as String?
    }
}
