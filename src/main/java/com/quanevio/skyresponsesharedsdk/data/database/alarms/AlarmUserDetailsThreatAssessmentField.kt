/*
 * Lets the threatAssessment String of AlarmUserDetails be read or assigned through one singleton,
 * where the receiver and value are cast on each call.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsThreatAssessmentField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "threatAssessment", "getThreatAssessment()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).threatAssessment
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).threatAssessment = value as String?
    }
}
