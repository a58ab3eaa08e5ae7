/*
 * Wraps the possibleActions list of AlarmDynamicDetails, a RealmList of String, as a singleton
 * mutable property reference with direct get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsPossibleActionsRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "possibleActions", "getPossibleActions()Lio/realm/kotlin/types/RealmList;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).possibleActions
    }

    /**
     * Only the RealmList type is checked at runtime, not that its elements are Strings; null
     * throws NullPointerException because the target type is non-null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).possibleActions = value as RealmList<String>
    }
}
