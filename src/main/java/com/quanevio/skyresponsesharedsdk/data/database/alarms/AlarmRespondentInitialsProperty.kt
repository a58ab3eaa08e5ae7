/*
 * Gives untyped get and set access to an Alarm's respondentInitials, held as a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.respondentInitials] in the Realm field map. */
internal object AlarmRespondentInitialsProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "respondentInitials",
    "getRespondentInitials()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).respondentInitials
    }

    /**
     * Null is accepted; values of other types, or a non-Alarm receiver, fail the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).respondentInitials = value as String?
    }
}
