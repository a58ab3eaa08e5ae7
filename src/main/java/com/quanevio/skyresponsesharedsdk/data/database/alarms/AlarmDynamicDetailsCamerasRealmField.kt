/*
 * Exposes the cameras list of AlarmDynamicDetails, a RealmList of AlarmCamera, through a singleton
 * mutable property reference with direct get and set.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsCamerasRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "cameras", "getCameras()Lio/realm/kotlin/types/RealmList;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).cameras
    }

    /**
     * The cast checks only that the value is a RealmList, not its element type; null throws
     * NullPointerException because the target type is non-null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).cameras = value as RealmList<AlarmCamera>
    }
}
