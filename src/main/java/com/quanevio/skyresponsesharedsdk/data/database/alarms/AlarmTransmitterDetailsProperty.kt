/*
 * Gives untyped get and set access to the nullable AlarmTransmitterDetails object attached to an
 * Alarm, casting receiver and value.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.transmitterDetails] in the Realm field map. */
internal object AlarmTransmitterDetailsProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "transmitterDetails",
    "getTransmitterDetails()Lcom/quanevio/skyresponsesharedsdk/data/database/alarms/AlarmTransmitterDetails;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).transmitterDetails
    }

    /**
     * Null is stored as is; a value of any other type fails the cast before assignment.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).transmitterDetails = value as AlarmTransmitterDetails?
    }
}
