/*
 * Lets untyped code get and set an Alarm's reminderTimeout, a nullable Int shown in the signature
 * as boxed java/lang/Integer.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.reminderTimeout] in the Realm field map. */
internal object AlarmReminderTimeoutProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "reminderTimeout",
    "getReminderTimeout()Ljava/lang/Integer;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).reminderTimeout
    }

    /**
     * Null is allowed; a boxed Long or any other non-Int number fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).reminderTimeout = value as Int?
    }
}
