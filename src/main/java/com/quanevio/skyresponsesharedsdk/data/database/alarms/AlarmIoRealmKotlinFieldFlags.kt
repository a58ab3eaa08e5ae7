/*
 * Exposes the Alarm.flags list as a mutable property reference. The getter signature declares a
 * RealmList return.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Realm field accessor for Alarm.flags
internal object AlarmIoRealmKotlinFieldFlags : MutablePropertyReference1Impl(
    Alarm::class.java, "flags", "getFlags()Lio/realm/kotlin/types/RealmList;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as Alarm).flags

    /**
     * At runtime only the RealmList type is checked, because the Int? element type is erased. The
     * cast is to a non-null type, so null throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).flags = value as RealmList<Int?>
    }
}
