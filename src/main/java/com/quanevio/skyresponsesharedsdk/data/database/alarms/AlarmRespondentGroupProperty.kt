/*
 * Exposes an Alarm's nullable String respondentGroup through untyped get and set calls for generic
 * field handling.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.respondentGroup] in the Realm field map. */
internal object AlarmRespondentGroupProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "respondentGroup",
    "getRespondentGroup()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).respondentGroup
    }

    /**
     * Null is stored; a non-String value or a non-Alarm receiver fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).respondentGroup = value as String?
    }
}
