/*
 * Wraps the nullable respondentGroup property of AlarmDynamicDetails as a mutable property
 * reference, with get reading the field and set writing it.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to AlarmDynamicDetails.respondentGroup, used for Realm field access.
internal object AlarmDynamicDetailsRespondentGroupRef : MutablePropertyReference1Impl(
    AlarmDynamicDetails::class.java,
    "respondentGroup",
    "getRespondentGroup()Ljava/lang/String;",
    0
) {
    /**
     * A receiver that is not an AlarmDynamicDetails throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).respondentGroup
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).respondentGroup = (value as String?)
    }

}
