/*
 * Exposes Alarm.priority as a mutable property reference. Its getter is a boxed Integer, so the
 * field can be null.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.priority
internal object AlarmIoRealmKotlinFieldPriority : MutablePropertyReference1Impl(
    Alarm::class.java, "priority", "getPriority()Ljava/lang/Integer;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).priority

    /**
     * No range check is made: any Int is stored, and a value that is not an Int throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).priority = value as Int?
    }
}
