/*
 * Exposes AlarmContact.pin as a mutable property reference; get and set cast their arguments, so
 * mismatched receiver or value types throw ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object PinField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "pin", "getPin()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).pin
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).pin = value as String?
    }
}
