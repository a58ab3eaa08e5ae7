/*
 * Lets untyped code read and write an Alarm's taskType, stored as a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.taskType] in the Realm field map. */
internal object AlarmTaskTypeProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "taskType",
    "getTaskType()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).taskType
    }

    /**
     * Null clears it; non-String values fail the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).taskType = value as String?
    }
}
