/*
 * Reads and writes transmitterCode on an AlarmUserDetails receiver through one shared object,
 * where both calls fail with ClassCastException on a foreign receiver.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsTransmitterCodeField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "transmitterCode", "getTransmitterCode()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).transmitterCode
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).transmitterCode = value as String?
    }
}
