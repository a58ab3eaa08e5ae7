/*
 * Exposes an Alarm's telephoneNumber as a nullable String through untyped get and set; no format
 * check happens here.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.telephoneNumber] in the Realm field map. */
internal object AlarmTelephoneNumberProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "telephoneNumber",
    "getTelephoneNumber()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).telephoneNumber
    }

    /**
     * Null is accepted; a non-String value or a non-Alarm receiver fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).telephoneNumber = value as String?
    }
}
