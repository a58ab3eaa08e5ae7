/*
 * Reads and writes an Alarm's nullable String name for callers that only hold Any? values.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.name] in the Realm field map. */
internal object AlarmNameProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "name",
    "getName()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).name
    }

    /**
     * A non-Alarm receiver fails the cast before any write happens.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).name = value as String?
    }
}
