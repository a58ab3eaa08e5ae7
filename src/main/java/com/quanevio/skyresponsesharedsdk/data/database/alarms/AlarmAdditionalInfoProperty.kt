/*
 * Lets untyped code read and write an Alarm's nullable String additionalInfo through get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.additionalInfo] in the Realm field map. */
internal object AlarmAdditionalInfoProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "additionalInfo",
    "getAdditionalInfo()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).additionalInfo
    }

    /**
     * Null clears the field; a non-String value or a non-Alarm receiver fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).additionalInfo = value as String?
    }
}
