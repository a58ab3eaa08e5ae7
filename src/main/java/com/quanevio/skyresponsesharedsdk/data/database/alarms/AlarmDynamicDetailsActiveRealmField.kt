/*
 * Wraps the nullable Boolean active flag of AlarmDynamicDetails as a singleton mutable property
 * reference with direct get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsActiveRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "active", "getActive()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).active
    }

    /**
     * Null is accepted; a receiver or value of another type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).active = value as Boolean?
    }
}
