/*
 * Wraps the nullable Boolean property actionAllowed of AlarmDynamicDetails as a singleton mutable
 * property reference that reads and writes the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsActionAllowedRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "actionAllowed", "getActionAllowed()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).actionAllowed
    }

    /**
     * Null is stored as is; a receiver or value of another type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).actionAllowed = value as Boolean?
    }
}
