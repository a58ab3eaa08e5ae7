/*
 * Gives untyped get and set access to an Alarm's plannedTime, which is held as a nullable String
 * rather than a time type.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.plannedTime] in the Realm field map. */
internal object AlarmPlannedTimeProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "plannedTime",
    "getPlannedTime()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).plannedTime
    }

    /**
     * Null is accepted; a non-String value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).plannedTime = value as String?
    }
}
