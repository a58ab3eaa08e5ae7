/*
 * Bridges untyped get and set calls to an Alarm's mapAreas, kept as a nullable String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.mapAreas] in the Realm field map. */
internal object AlarmMapAreasProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "mapAreas",
    "getMapAreas()Ljava/lang/String;",
    0
) {
    /**
     * Returns the value unchanged, including null, typed as Any?.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).mapAreas
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).mapAreas = value as String?
    }
}
