/*
 * Exposes Alarm.callType as a mutable property reference. Get and set each cast the receiver to
 * Alarm before touching the field.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.callType
internal object AlarmIoRealmKotlinFieldCallType : MutablePropertyReference1Impl(
    Alarm::class.java, "callType", "getCallType()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).callType

    /**
     * Null clears the call type, and a value of any type other than String throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).callType = value as String?
    }
}
