/*
 * Property reference for reportedToPolice, a nullable Boolean on AlarmUserDetails, with the boxed
 * java.lang.Boolean as the getter return type.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsReportedToPoliceField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "reportedToPolice", "getReportedToPolice()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).reportedToPolice
    /**
     * Null is a legal value here and leaves the flag unset.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).reportedToPolice = value as Boolean?
    }
}
