/*
 * Exposes telephoneNumber of AlarmUserDetails as a mutable property reference; get reads the
 * nullable String and set replaces it.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsTelephoneNumberField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "telephoneNumber", "getTelephoneNumber()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).telephoneNumber
    /**
     * A receiver of any other class throws ClassCastException before anything is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).telephoneNumber = value as String?
    }
}
