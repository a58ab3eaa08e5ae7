/*
 * Exposes Alarm.displayTag as a mutable property reference that reaches the field through a cast
 * of the receiver to Alarm.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.displayTag
internal object AlarmIoRealmKotlinFieldDisplayTag : MutablePropertyReference1Impl(
    Alarm::class.java, "displayTag", "getDisplayTag()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).displayTag

    /**
     * Null is accepted, and any value that is not a String throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).displayTag = value as String?
    }
}
