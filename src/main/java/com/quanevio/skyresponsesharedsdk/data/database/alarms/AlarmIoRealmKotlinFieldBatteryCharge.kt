/*
 * Exposes Alarm.batteryCharge as a mutable property reference over Alarm. The field is held as a
 * String, not a number.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.batteryCharge
internal object AlarmIoRealmKotlinFieldBatteryCharge : MutablePropertyReference1Impl(
    Alarm::class.java, "batteryCharge", "getBatteryCharge()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).batteryCharge

    /**
     * A numeric value such as 80 is not converted to text; it throws at the String? cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).batteryCharge = value as String?
    }
}
