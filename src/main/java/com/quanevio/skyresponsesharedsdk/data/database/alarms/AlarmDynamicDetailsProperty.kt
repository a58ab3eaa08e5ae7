/*
 * Wraps an Alarm's nullable dynamicDetails object behind untyped get and set calls that cast the
 * receiver to Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.dynamicDetails] in the Realm field map. */
internal object AlarmDynamicDetailsProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "dynamicDetails",
    "getDynamicDetails()Lcom/quanevio/skyresponsesharedsdk/data/database/alarms/AlarmDynamicDetails;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).dynamicDetails
    }

    /**
     * Null is stored as is; a value of another type fails the cast before assignment.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).dynamicDetails = value as AlarmDynamicDetails?
    }
}
