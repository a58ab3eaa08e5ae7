/*
 * Wraps an Alarm's nullable Boolean presence; the boxed java/lang/Boolean in the getter signature
 * reflects that it may be null.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.presence] in the Realm field map. */
internal object AlarmPresenceProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "presence",
    "getPresence()Ljava/lang/Boolean;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).presence
    }

    /**
     * Null clears the value; any non-Boolean fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).presence = value as Boolean?
    }
}
