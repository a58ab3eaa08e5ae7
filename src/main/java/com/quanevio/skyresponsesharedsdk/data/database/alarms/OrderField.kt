/*
 * Exposes AlarmContact.order as a mutable property reference; set casts to Int?, so null is
 * accepted but any other type throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OrderField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "order", "getOrder()Ljava/lang/Integer;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).order
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).order = value as Int?
    }
}
