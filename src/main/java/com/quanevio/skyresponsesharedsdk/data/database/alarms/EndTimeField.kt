/*
 * Exposes AlarmContact.endTime as a mutable property reference; get and set cast their arguments,
 * so a non-AlarmContact receiver or a non-String value throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EndTimeField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "endTime", "getEndTime()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).endTime
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).endTime = value as String?
    }
}
