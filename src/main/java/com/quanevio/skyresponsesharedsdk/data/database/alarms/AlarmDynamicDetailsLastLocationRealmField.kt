/*
 * Exposes the nullable String lastLocation of AlarmDynamicDetails as a singleton mutable property
 * reference that gets and sets the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsLastLocationRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "lastLocation", "getLastLocation()Ljava/lang/String;", 0) {
    /**
     * A receiver of another type throws ClassCastException here and in set, and so does a
     * non-String value.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).lastLocation
    }

    /**
     * lastLocation accepts a String or null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).lastLocation = value as String?
    }
}
