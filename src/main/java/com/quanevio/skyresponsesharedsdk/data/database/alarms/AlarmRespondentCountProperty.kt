/*
 * Bridges untyped get and set calls to an Alarm's nullable Int respondentCount, boxed as
 * java/lang/Integer in the getter signature.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.respondentCount] in the Realm field map. */
internal object AlarmRespondentCountProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "respondentCount",
    "getRespondentCount()Ljava/lang/Integer;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).respondentCount
    }

    /**
     * Values must be a boxed Int or null; other numeric types fail the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).respondentCount = value as Int?
    }
}
