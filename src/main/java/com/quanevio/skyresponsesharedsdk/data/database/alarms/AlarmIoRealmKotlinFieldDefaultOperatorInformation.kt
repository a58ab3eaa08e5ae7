/*
 * Exposes Alarm.defaultOperatorInformation as a mutable property reference. The getter signature
 * passed to the base class declares a String return.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.defaultOperatorInformation
internal object AlarmIoRealmKotlinFieldDefaultOperatorInformation : MutablePropertyReference1Impl(
    Alarm::class.java, "defaultOperatorInformation", "getDefaultOperatorInformation()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).defaultOperatorInformation

    /**
     * Null is written through to the field, and a value that is not a String throws at the cast
     * before the assignment.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).defaultOperatorInformation = value as String?
    }
}
