/*
 * Exposes the nullable String callType of AlarmDynamicDetails as a singleton mutable property
 * reference whose get and set act on the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsCallTypeRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "callType", "getCallType()Ljava/lang/String;", 0) {
    /**
     * A receiver that is not an AlarmDynamicDetails throws ClassCastException, and so does a
     * non-String value passed to set.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).callType
    }

    /**
     * callType accepts a String or null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).callType = value as String?
    }
}
