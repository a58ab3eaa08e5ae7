/*
 * Exposes Alarm.level as a mutable property reference whose getter signature declares a boxed
 * Integer.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.level
internal object AlarmIoRealmKotlinFieldLevel : MutablePropertyReference1Impl(
    Alarm::class.java, "level", "getLevel()Ljava/lang/Integer;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).level

    /**
     * Only an Int or null passes the cast; a Long or String value throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).level = value as Int?
    }
}
