/*
 * Exposes AlarmContact.globalType as a mutable property reference; set casts to Int?, so a boxed
 * Integer or null is accepted, but a Long or another numeric type throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object GlobalTypeField :
    MutablePropertyReference1Impl(
        AlarmContact::class.java,
        "globalType",
        "getGlobalType()Ljava/lang/Integer;",
        0
    ) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).globalType
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).globalType = value as Int?
    }
}
