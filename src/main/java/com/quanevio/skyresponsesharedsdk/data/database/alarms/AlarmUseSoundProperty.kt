/*
 * Exposes an Alarm's useSound through untyped get and set; despite the name it is a nullable
 * String, not a Boolean.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.useSound] in the Realm field map. */
internal object AlarmUseSoundProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "useSound",
    "getUseSound()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).useSound
    }

    /**
     * A Boolean value fails the cast; only a String or null is accepted.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).useSound = value as String?
    }
}
