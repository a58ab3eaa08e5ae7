/*
 * Exposes the nullable String notifyAfter of AlarmDynamicDetails as a singleton mutable property
 * reference that reads and writes the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsNotifyAfterRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "notifyAfter", "getNotifyAfter()Ljava/lang/String;", 0) {
    /**
     * A receiver that is not an AlarmDynamicDetails throws ClassCastException, and so does a
     * non-String value passed to set.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).notifyAfter
    }

    /**
     * notifyAfter accepts a String or null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).notifyAfter = value as String?
    }
}
