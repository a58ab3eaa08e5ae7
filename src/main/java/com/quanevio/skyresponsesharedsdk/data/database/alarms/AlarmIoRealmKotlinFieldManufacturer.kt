/*
 * Exposes Alarm.manufacturer as a mutable property reference. Each get and set casts the receiver
 * to Alarm first.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.manufacturer
internal object AlarmIoRealmKotlinFieldManufacturer : MutablePropertyReference1Impl(
    Alarm::class.java, "manufacturer", "getManufacturer()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).manufacturer

    /**
     * Null clears the field, and a value of any type other than String throws at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).manufacturer = value as String?
    }
}
