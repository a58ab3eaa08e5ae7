/*
 * Wraps the nullable AlarmLinked property linked of AlarmDynamicDetails as a singleton mutable
 * property reference with direct get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsLinkedRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "linked", "getLinked()Lcom/quanevio/skyresponsesharedsdk/data/database/alarms/AlarmLinked;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).linked
    }

    /**
     * Null clears the link; a receiver or value of another type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).linked = value as AlarmLinked?
    }
}
