/*
 * Wraps the nullable Boolean requireReason of AlarmDynamicDetails as a singleton mutable property
 * reference that reads and writes it directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsRequireReasonRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "requireReason", "getRequireReason()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).requireReason
    }

    /**
     * Null is stored; a receiver or value of another type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).requireReason = value as Boolean?
    }
}
