/*
 * Exposes AlarmContact.billingReference as a mutable property reference; get and set cast receiver
 * and value, so a wrong receiver or a non-String value throws ClassCastException, while null is
 * accepted.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object BillingReferenceField :
    MutablePropertyReference1Impl(
        AlarmContact::class.java,
        "billingReference",
        "getBillingReference()Ljava/lang/String;",
        0
    ) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).billingReference
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmContact).billingReference = value as String?
    }
}
