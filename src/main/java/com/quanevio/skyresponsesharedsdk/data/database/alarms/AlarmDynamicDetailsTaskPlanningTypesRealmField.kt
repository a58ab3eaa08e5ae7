/*
 * Wraps the taskPlanningTypes list of AlarmDynamicDetails, a RealmList of String, as a singleton
 * mutable property reference that gets and sets the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsTaskPlanningTypesRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "taskPlanningTypes", "getTaskPlanningTypes()Lio/realm/kotlin/types/RealmList;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).taskPlanningTypes
    }

    /**
     * The cast verifies only that the value is a RealmList, not its element type; null throws
     * NullPointerException because the target type is non-null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).taskPlanningTypes = value as RealmList<String>
    }
}
