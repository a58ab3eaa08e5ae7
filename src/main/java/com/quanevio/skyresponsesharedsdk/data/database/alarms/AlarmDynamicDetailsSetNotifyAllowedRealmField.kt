/*
 * Exposes the nullable Boolean setNotifyAllowed of AlarmDynamicDetails as a singleton mutable
 * property reference whose get and set act on the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsSetNotifyAllowedRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "setNotifyAllowed", "getSetNotifyAllowed()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).setNotifyAllowed
    }

    /**
     * Null is stored; a receiver or value of another type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).setNotifyAllowed = value as Boolean?
    }
}
