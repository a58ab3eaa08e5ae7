/*
 * Exposes AlarmLocation.serverTime as a mutable property reference. Get and set cast the receiver
 * to AlarmLocation and the value to String?, so a receiver or value of another type throws
 * ClassCastException.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmLocationServerTimeField : MutablePropertyReference1Impl(AlarmLocation::class.java,
        "serverTime",
        "getServerTime()Ljava/lang/String;", 0) {
    public override fun get(receiver: kotlin.Any?): kotlin.Any? =
            (receiver as AlarmLocation).`serverTime`
    
    public override fun set(receiver: kotlin.Any?, value: kotlin.Any?): kotlin.Unit = run {
        (receiver as AlarmLocation).`serverTime` = value as kotlin.String?
    }
}
