/*
 * Gives untyped get and set access to an Alarm's non-null cancelNotification flag; the Z in the
 * getter signature marks a primitive boolean.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.cancelNotification] in the Realm field map. */
internal object AlarmCancelNotificationProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "cancelNotification",
    "getCancelNotification()Z",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).cancelNotification
    }

    /**
     * Passing null fails the non-null Boolean cast instead of clearing the flag.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).cancelNotification = value as Boolean
    }
}
