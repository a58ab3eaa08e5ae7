/*
 * Exposes Alarm.networkMode, stored as a String, as a mutable property reference over Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.networkMode
internal object AlarmIoRealmKotlinFieldNetworkMode : MutablePropertyReference1Impl(
    Alarm::class.java, "networkMode", "getNetworkMode()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).networkMode

    /**
     * The mode text is stored as given. Only its type is checked, and a value that is not a String
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).networkMode = value as String?
    }
}
