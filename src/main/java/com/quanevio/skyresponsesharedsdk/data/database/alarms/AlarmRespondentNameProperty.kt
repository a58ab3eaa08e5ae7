/*
 * Routes untyped get and set calls to an Alarm's nullable String respondentName, casting receiver
 * and value first.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.respondentName] in the Realm field map. */
internal object AlarmRespondentNameProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "respondentName",
    "getRespondentName()Ljava/lang/String;",
    0
) {
    /**
     * Returns the stored value as is, null included.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).respondentName
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).respondentName = value as String?
    }
}
