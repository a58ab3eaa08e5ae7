/*
 * Reference object for the shareAlarmWithObjects RealmList on AlarmUserDetails, with the
 * descriptor naming io.realm.kotlin.types.RealmList as the getter's return type.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsShareAlarmWithObjectsField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "shareAlarmWithObjects", "getShareAlarmWithObjects()Lio/realm/kotlin/types/RealmList;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).shareAlarmWithObjects
    /**
     * Unlike the plain typed casts in the other setters, the value passes through uncheckedCast,
     * so no element type is checked when the list is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).shareAlarmWithObjects = uncheckedCast(value)
    }
}

// Raw cast to the property's RealmList type; element type is erased at runtime.
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(value: Any?): T = value as T
