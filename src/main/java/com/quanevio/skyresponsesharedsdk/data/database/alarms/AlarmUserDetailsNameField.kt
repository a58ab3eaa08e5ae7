/*
 * Mutable property reference for the name String of AlarmUserDetails, so callers can read or
 * replace it on any instance.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsNameField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).name
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).name = value as String?
    }
}
