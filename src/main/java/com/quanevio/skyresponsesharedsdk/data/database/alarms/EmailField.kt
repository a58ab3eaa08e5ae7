/*
 * Exposes AlarmContact.email as a mutable property reference; get and set cast their arguments, so
 * mismatched receiver or value types throw ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EmailField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "email", "getEmail()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).email
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).email = value as String?
    }
}
