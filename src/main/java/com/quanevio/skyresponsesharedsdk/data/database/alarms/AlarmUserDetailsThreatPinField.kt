/*
 * Mutable property reference for threatPin on AlarmUserDetails; get returns the nullable String
 * and set overwrites it.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsThreatPinField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "threatPin", "getThreatPin()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).threatPin
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).threatPin = value as String?
    }
}
