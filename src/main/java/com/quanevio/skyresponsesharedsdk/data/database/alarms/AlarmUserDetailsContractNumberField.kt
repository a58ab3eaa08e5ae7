/*
 * Singleton reference that reads contractNumber from an AlarmUserDetails receiver and writes a
 * nullable String back to it.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsContractNumberField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "contractNumber", "getContractNumber()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).contractNumber
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).contractNumber = value as String?
    }
}
