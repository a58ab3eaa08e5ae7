/*
 * Exposes Alarm.model as a mutable property reference that reads and writes the field through a
 * cast of the receiver to Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.model
internal object AlarmIoRealmKotlinFieldModel : MutablePropertyReference1Impl(
    Alarm::class.java, "model", "getModel()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).model

    /**
     * Null is written through, and a value that is not a String throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).model = value as String?
    }
}
