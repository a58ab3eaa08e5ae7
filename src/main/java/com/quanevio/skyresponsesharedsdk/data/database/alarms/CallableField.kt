/*
 * Exposes AlarmContact.callable as a mutable property reference; get and set cast their arguments,
 * so a non-AlarmContact receiver or a non-Boolean value throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object CallableField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "callable", "getCallable()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).callable
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).callable = value as Boolean?
    }
}
