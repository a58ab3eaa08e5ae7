/*
 * Exposes Alarm.id, a nullable Long, as a mutable property reference over Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.id
internal object AlarmIoRealmKotlinFieldId : MutablePropertyReference1Impl(
    Alarm::class.java, "id", "getId()Ljava/lang/Long;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).id

    /**
     * Casting to Long? does no widening, so an Int such as 7 throws instead of storing 7L.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).id = value as Long?
    }
}
