/*
 * Exposes Alarm.iconRefFallback, a nullable Int, as a mutable property reference over Alarm. Get
 * and set both cast the receiver to Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.iconRefFallback
internal object AlarmIoRealmKotlinFieldIconRefFallback : MutablePropertyReference1Impl(
    Alarm::class.java, "iconRefFallback", "getIconRefFallback()Ljava/lang/Integer;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).iconRefFallback

    /**
     * Null is accepted, and any value other than an Int throws at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).iconRefFallback = value as Int?
    }
}
