/*
 * Exposes Alarm.baseStationId as a mutable property reference that reads and writes the field
 * through a cast of the receiver to Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.baseStationId
internal object AlarmIoRealmKotlinFieldBaseStationId : MutablePropertyReference1Impl(
    Alarm::class.java, "baseStationId", "getBaseStationId()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).baseStationId

    /**
     * The field is nullable, so null is written through, and any value that is not a String
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).baseStationId = value as String?
    }
}
