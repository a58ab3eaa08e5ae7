/*
 * Reads and writes the shareAlarmWith String of AlarmUserDetails through one property reference,
 * where get returns it and set assigns a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsShareAlarmWithField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "shareAlarmWith", "getShareAlarmWith()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).shareAlarmWith
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).shareAlarmWith = value as String?
    }
}
