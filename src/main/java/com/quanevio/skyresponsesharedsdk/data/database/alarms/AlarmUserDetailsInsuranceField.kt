/*
 * Exposes the insurance String of AlarmUserDetails as a property reference object, with get
 * reading it and set accepting null or a String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsInsuranceField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "insurance", "getInsurance()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).insurance
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).insurance = value as String?
    }
}
