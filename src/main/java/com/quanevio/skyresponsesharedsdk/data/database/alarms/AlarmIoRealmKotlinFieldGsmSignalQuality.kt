/*
 * Exposes Alarm.gsmSignalQuality, held as a String, as a mutable property reference that casts its
 * receiver to Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.gsmSignalQuality
internal object AlarmIoRealmKotlinFieldGsmSignalQuality : MutablePropertyReference1Impl(
    Alarm::class.java, "gsmSignalQuality", "getGsmSignalQuality()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).gsmSignalQuality

    /**
     * A numeric quality value is not converted; only a String or null passes the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).gsmSignalQuality = value as String?
    }
}
