/*
 * Routes reads and writes of keyPlacement on an AlarmUserDetails receiver through one shared
 * object that casts both receiver and value.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsKeyPlacementField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "keyPlacement", "getKeyPlacement()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).keyPlacement
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).keyPlacement = value as String?
    }
}
