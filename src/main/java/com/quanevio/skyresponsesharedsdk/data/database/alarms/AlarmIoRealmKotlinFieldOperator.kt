/*
 * Exposes Alarm.operator as a mutable property reference. Get returns the field's String, or null.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.operator
internal object AlarmIoRealmKotlinFieldOperator : MutablePropertyReference1Impl(
    Alarm::class.java, "operator", "getOperator()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).operator

    /**
     * Null is accepted, and any value that is not a String throws before the field changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).operator = value as String?
    }
}
