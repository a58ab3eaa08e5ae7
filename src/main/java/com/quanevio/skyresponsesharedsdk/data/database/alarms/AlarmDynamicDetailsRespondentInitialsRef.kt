/*
 * Gives read and write access to AlarmDynamicDetails.respondentInitials as a mutable property
 * reference, casting the untyped receiver on each call.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to AlarmDynamicDetails.respondentInitials, used for Realm field access.
internal object AlarmDynamicDetailsRespondentInitialsRef : MutablePropertyReference1Impl(
    AlarmDynamicDetails::class.java,
    "respondentInitials",
    "getRespondentInitials()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).respondentInitials
    }

    /**
     * The value is cast to String?, so null is accepted and stored, but a non-string value throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).respondentInitials = (value as String?)
    }

}
