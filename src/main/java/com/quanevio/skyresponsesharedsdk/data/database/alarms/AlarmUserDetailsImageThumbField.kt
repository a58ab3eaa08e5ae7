/*
 * Reads and assigns imageThumb on AlarmUserDetails through a mutable property reference, where a
 * wrongly typed receiver throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsImageThumbField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "imageThumb", "getImageThumb()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).imageThumb
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).imageThumb = value as String?
    }
}
