/*
 * Exposes Alarm.userId, a nullable Int, as a mutable property reference over Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.userId
internal object AlarmIoRealmKotlinFieldUserId : MutablePropertyReference1Impl(
    Alarm::class.java, "userId", "getUserId()Ljava/lang/Integer;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).userId

    /**
     * Casting to Int? does no conversion, so a String such as "12" throws instead of storing 12.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).userId = value as Int?
    }
}
