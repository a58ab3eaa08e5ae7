/*
 * Exposes Alarm.textMessage as a mutable property reference that casts the receiver to Alarm on
 * every get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.textMessage
internal object AlarmIoRealmKotlinFieldTextMessage : MutablePropertyReference1Impl(
    Alarm::class.java, "textMessage", "getTextMessage()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).textMessage

    /**
     * Null clears the message, and a value that is not a String throws at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).textMessage = value as String?
    }
}
