/*
 * Gives the nullable Boolean callConnected of AlarmDynamicDetails a singleton mutable property
 * reference that reads and writes the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsCallConnectedRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "callConnected", "getCallConnected()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).callConnected
    }

    /**
     * Null is stored; a receiver or value of another type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).callConnected = value as Boolean?
    }
}
