/*
 * Exposes the nullable Boolean respondentOwn of AlarmDynamicDetails as a mutable property
 * reference that reads and writes the field directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to AlarmDynamicDetails.respondentOwn, used for Realm field access.
internal object AlarmDynamicDetailsRespondentOwnRef : MutablePropertyReference1Impl(
    AlarmDynamicDetails::class.java,
    "respondentOwn",
    "getRespondentOwn()Ljava/lang/Boolean;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).respondentOwn
    }

    /**
     * This accepts a Boolean or null, and any other type, such as a String, fails the cast and
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).respondentOwn = (value as Boolean?)
    }

}
