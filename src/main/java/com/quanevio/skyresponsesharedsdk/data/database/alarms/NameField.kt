/*
 * Exposes AlarmContact.name as a mutable property reference; get and set cast their arguments, so
 * mismatched receiver or value types throw ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object NameField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).name
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).name = value as String?
    }
}
