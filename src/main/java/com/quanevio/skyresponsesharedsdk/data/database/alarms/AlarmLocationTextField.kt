/*
 * Exposes AlarmLocation.text as a mutable property reference. Get and set cast the receiver to
 * AlarmLocation and the value to String?, so any other type throws ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmLocationTextField : MutablePropertyReference1Impl(AlarmLocation::class.java,
        "text",
        "getText()Ljava/lang/String;", 0) {
    public override fun get(receiver: kotlin.Any?): kotlin.Any? =
            (receiver as AlarmLocation).`text`
    
    public override fun set(receiver: kotlin.Any?, value: kotlin.Any?): kotlin.Unit = run {
        (receiver as AlarmLocation).`text` = value as kotlin.String?
    }
}
