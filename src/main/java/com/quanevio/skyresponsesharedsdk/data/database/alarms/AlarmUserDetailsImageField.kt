/*
 * Provides get and set for the image String of AlarmUserDetails, casting the receiver to that
 * class on every call.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsImageField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "image", "getImage()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).image
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).image = value as String?
    }
}
