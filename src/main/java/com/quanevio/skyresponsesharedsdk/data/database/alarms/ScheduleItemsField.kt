/*
 * Exposes AlarmContact.scheduleItems as a mutable property reference; unlike the scalar fields,
 * set casts to a non-null RealmList, so passing null fails.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ScheduleItemsField :
    MutablePropertyReference1Impl(AlarmContact::class.java, "scheduleItems", "getScheduleItems()Lio/realm/kotlin/types/RealmList;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmContact).scheduleItems
    override fun set(receiver: Any?, value: Any?) {
        // Generic types are erased at runtime, so this cast checks only for RealmList and not for
        // AlarmScheduleItem elements.
        @Suppress("UNCHECKED_CAST")
        (receiver as AlarmContact).scheduleItems = value as RealmList<AlarmScheduleItem>
    }
}
