/*
 * Exposes an Alarm's objectTransmitters list through untyped get and set; setting swaps in a whole
 * new RealmList.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

/** Reflective accessor for [Alarm.objectTransmitters] in the Realm field map. */
internal object AlarmObjectTransmittersProperty : MutablePropertyReference1Impl(
    Alarm::class.java,
    "objectTransmitters",
    "getObjectTransmitters()Lio/realm/kotlin/types/RealmList;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Alarm).objectTransmitters
    }

    /**
     * The cast checks only that the value is a RealmList, not that its elements are
     * ObjectTransmitter; null fails.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Alarm).objectTransmitters = value as RealmList<ObjectTransmitter>
    }
}
