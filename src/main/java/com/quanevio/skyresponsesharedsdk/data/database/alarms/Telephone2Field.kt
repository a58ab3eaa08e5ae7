/*
 * Exposes AlarmContact.telephone2 as a mutable property reference; get and set cast their
 * arguments, so a non-AlarmContact receiver or a non-String value throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object Telephone2Field :
    MutablePropertyReference1Impl(AlarmContact::class.java, "telephone2", "getTelephone2()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).telephone2
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).telephone2 = value as String?
    }
}
