/*
 * Exposes AlarmLocation.id as a mutable property reference. Get and set cast the receiver to
 * AlarmLocation and the value to Int?, so any other type throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmLocationIdField : MutablePropertyReference1Impl(AlarmLocation::class.java,
        "id",
        "getId()Ljava/lang/Integer;", 0) {
    public override fun get(receiver: kotlin.Any?): kotlin.Any? =
            (receiver as AlarmLocation).`id`
    
    public override fun set(receiver: kotlin.Any?, value: kotlin.Any?): kotlin.Unit = run {
        (receiver as AlarmLocation).`id` = value as kotlin.Int?
    }
}
