/*
 * Exposes Alarm.active as a mutable property reference. Both accessors cast the receiver to Alarm,
 * so any other receiver throws.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.active
internal object AlarmIoRealmKotlinFieldActive : MutablePropertyReference1Impl(
    Alarm::class.java, "active", "getActive()Ljava/lang/Boolean;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).active

    /**
     * The value is cast to Boolean?, so null clears the field and a value of any other type
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).active = value as Boolean?
    }
}
