/*
 * Lets callers read or assign alarmResponseAction on AlarmUserDetails through one object, with get
 * and set each casting the receiver first.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsAlarmResponseActionField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "alarmResponseAction", "getAlarmResponseAction()Ljava/lang/Integer;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).alarmResponseAction
    /**
     * Nullable Int is boxed on the JVM, which matches the Integer in the descriptor above.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).alarmResponseAction = value as Int?
    }
}
