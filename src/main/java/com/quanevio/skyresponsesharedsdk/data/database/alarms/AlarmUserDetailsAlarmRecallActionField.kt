/*
 * Property reference for the nullable Int alarmRecallAction of AlarmUserDetails, which is why its
 * getter descriptor returns the boxed java.lang.Integer.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsAlarmRecallActionField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "alarmRecallAction", "getAlarmRecallAction()Ljava/lang/Integer;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).alarmRecallAction
    /**
     * A value that is not an Int or null throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).alarmRecallAction = value as Int?
    }
}
