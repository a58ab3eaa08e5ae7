/*
 * Exposes the nullable Boolean actionFreeText of AlarmDynamicDetails through a singleton mutable
 * property reference, so callers can get and set it without a lambda.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsActionFreeTextRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "actionFreeText", "getActionFreeText()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).actionFreeText
    }

    /**
     * Null is stored; a receiver or value of the wrong type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).actionFreeText = value as Boolean?
    }
}
