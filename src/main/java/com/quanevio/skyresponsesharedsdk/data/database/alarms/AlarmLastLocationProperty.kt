/*
 * Lets untyped code get and set an Alarm's lastLocation, stored as a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.lastLocation] in the Realm field map. */
internal object AlarmLastLocationProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "lastLocation",
    "getLastLocation()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).lastLocation
    }

    /**
     * Null is accepted; non-String values or non-Alarm receivers fail the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).lastLocation = value as String?
    }
}
