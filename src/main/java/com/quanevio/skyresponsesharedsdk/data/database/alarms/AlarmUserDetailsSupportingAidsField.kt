/*
 * Property reference giving get and set access to the supportingAids String of AlarmUserDetails,
 * with both methods casting the receiver first.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsSupportingAidsField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "supportingAids", "getSupportingAids()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).supportingAids
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).supportingAids = value as String?
    }
}
