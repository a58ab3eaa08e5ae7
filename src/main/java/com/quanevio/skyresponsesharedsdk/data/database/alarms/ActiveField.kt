/*
 * Exposes AlarmContact.active as a mutable property reference; get and set cast their arguments,
 * so a non-AlarmContact receiver or a non-Boolean value throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ActiveField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "active", "getActive()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).active
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).active = value as Boolean?
    }
}
