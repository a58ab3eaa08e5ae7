/*
 * Reads and writes an Alarm's triggerIdentifier, a nullable String, for callers that work only
 * with Any? receivers and values.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.triggerIdentifier] in the Realm field map. */
internal object AlarmTriggerIdentifierProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "triggerIdentifier",
    "getTriggerIdentifier()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).triggerIdentifier
    }

    /**
     * Null is accepted; other types fail the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).triggerIdentifier = value as String?
    }
}
