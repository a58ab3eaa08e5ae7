/*
 * Wraps AlarmDynamicDetails.possibleReasons as a mutable property reference: get returns the list,
 * and set replaces it with another RealmList.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to AlarmDynamicDetails.possibleReasons, used for Realm field access.
internal object AlarmDynamicDetailsPossibleReasonsRef : MutablePropertyReference1Impl(
    AlarmDynamicDetails::class.java,
    "possibleReasons",
    "getPossibleReasons()Lio/realm/kotlin/types/RealmList;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).possibleReasons
    }

    /**
     * Only the RealmList type is checked at runtime, not its element type, and a null value fails
     * the non-null cast and throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).possibleReasons = (value as RealmList<String>)
    }

}
