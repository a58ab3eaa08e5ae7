/*
 * Reads and writes an Alarm's respondentId, a nullable String, on behalf of callers that pass
 * receivers and values as Any?.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.respondentId] in the Realm field map. */
internal object AlarmRespondentIdProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "respondentId",
    "getRespondentId()Ljava/lang/String;",
    0
) {
    /**
     * A receiver that is not an Alarm fails the cast.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).respondentId
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).respondentId = value as String?
    }
}
