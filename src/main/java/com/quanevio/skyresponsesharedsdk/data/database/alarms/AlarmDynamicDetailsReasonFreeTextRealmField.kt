/*
 * Exposes the nullable Boolean reasonFreeText of AlarmDynamicDetails through a singleton mutable
 * property reference with direct get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsReasonFreeTextRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "reasonFreeText", "getReasonFreeText()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).reasonFreeText
    }

    /**
     * Null is stored; a receiver or value of the wrong type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).reasonFreeText = value as Boolean?
    }
}
