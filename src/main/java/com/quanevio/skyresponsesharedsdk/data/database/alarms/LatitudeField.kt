/*
 * Exposes AlarmContact.latitude as a mutable property reference; set casts to Double?, so null is
 * accepted but a Float or Int value throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LatitudeField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "latitude", "getLatitude()Ljava/lang/Double;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).latitude
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).latitude = value as Double?
    }
}
