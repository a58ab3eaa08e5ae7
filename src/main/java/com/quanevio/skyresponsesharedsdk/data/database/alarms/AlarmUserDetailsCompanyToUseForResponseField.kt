/*
 * Maps the companyToUseForResponse String of AlarmUserDetails onto the mutable property reference
 * contract, with get returning the field and set replacing it.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsCompanyToUseForResponseField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "companyToUseForResponse", "getCompanyToUseForResponse()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).companyToUseForResponse
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).companyToUseForResponse = value as String?
    }
}
