/*
 * Exposes an Alarm's history list through untyped get and set; the setter replaces the whole
 * RealmList rather than editing its contents.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.history] in the Realm field map. */
internal object AlarmHistoryProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "history",
    "getHistory()Lio/realm/kotlin/types/RealmList;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).history
    }

    /**
     * Only RealmList itself is checked at run time, not the AlarmHistory element type, and a null
     * value fails the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).history = value as RealmList<AlarmHistory>
    }
}
