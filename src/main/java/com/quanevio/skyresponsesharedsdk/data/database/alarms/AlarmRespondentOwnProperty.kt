/*
 * Wraps an Alarm's nullable Boolean respondentOwn; the boxed java/lang/Boolean signature permits
 * null, unlike a primitive Z.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.respondentOwn] in the Realm field map. */
internal object AlarmRespondentOwnProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "respondentOwn",
    "getRespondentOwn()Ljava/lang/Boolean;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).respondentOwn
    }

    /**
     * Null is stored; any non-Boolean value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).respondentOwn = value as Boolean?
    }
}
