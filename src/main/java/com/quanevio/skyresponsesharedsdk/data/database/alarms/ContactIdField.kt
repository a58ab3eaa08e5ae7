/*
 * Exposes AlarmContact.contactId as a mutable property reference; set casts to Int?, so null is
 * accepted but any other type throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ContactIdField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "contactId", "getContactId()Ljava/lang/Integer;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).contactId
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).contactId = value as Int?
    }
}
