/*
 * Routes untyped get and set calls to the nullable AlarmUserDetails object of an Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.userDetails] in the Realm field map. */
internal object AlarmUserDetailsProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "userDetails",
    "getUserDetails()Lcom/quanevio/skyresponsesharedsdk/data/database/alarms/AlarmUserDetails;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).userDetails
    }

    /**
     * Null is stored as is; a value of another type or a non-Alarm receiver fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).userDetails = value as AlarmUserDetails?
    }
}
