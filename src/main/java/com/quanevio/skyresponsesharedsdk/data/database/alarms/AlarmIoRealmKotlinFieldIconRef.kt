/*
 * Exposes Alarm.iconRef as a mutable property reference. Its boxed Integer signature lets the
 * field read back as null.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.iconRef
internal object AlarmIoRealmKotlinFieldIconRef : MutablePropertyReference1Impl(
    Alarm::class.java, "iconRef", "getIconRef()Ljava/lang/Integer;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).iconRef

    /**
     * Null is stored, and a value that is not an Int, such as a Long, throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).iconRef = value as Int?
    }
}
