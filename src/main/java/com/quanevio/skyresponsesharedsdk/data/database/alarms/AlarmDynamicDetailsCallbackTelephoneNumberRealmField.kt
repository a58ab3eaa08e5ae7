/*
 * Wraps the nullable String callbackTelephoneNumber of AlarmDynamicDetails as a singleton mutable
 * property reference, so the property can be read and written through one shared object.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsCallbackTelephoneNumberRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "callbackTelephoneNumber", "getCallbackTelephoneNumber()Ljava/lang/String;", 0) {
    /**
     * A receiver of any other type throws ClassCastException here and in set, and so does a
     * non-String value.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).callbackTelephoneNumber
    }

    /**
     * callbackTelephoneNumber accepts a String or null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).callbackTelephoneNumber = value as String?
    }
}
