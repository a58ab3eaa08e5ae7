/*
 * Exposes AlarmContact.startTime as a mutable property reference; get and set cast their
 * arguments, so a non-AlarmContact receiver or a non-String value throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object StartTimeField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "startTime", "getStartTime()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).startTime
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).startTime = value as String?
    }
}
