/*
 * Exposes Alarm.firmware, which is kept as a String, as a mutable property reference over Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.firmware
internal object AlarmIoRealmKotlinFieldFirmware : MutablePropertyReference1Impl(
    Alarm::class.java, "firmware", "getFirmware()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).firmware

    /**
     * The text is stored with no check beyond the String? cast, and null clears it.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).firmware = value as String?
    }
}
