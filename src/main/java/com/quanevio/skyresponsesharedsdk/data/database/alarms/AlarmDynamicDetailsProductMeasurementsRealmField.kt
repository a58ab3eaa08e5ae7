/*
 * Exposes the productMeasurements list of AlarmDynamicDetails, a RealmList of String, through a
 * singleton mutable property reference that gets and sets the property directly.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmDynamicDetailsProductMeasurementsRealmField : MutablePropertyReference1Impl(AlarmDynamicDetails::class.java, "productMeasurements", "getProductMeasurements()Lio/realm/kotlin/types/RealmList;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AlarmDynamicDetails).productMeasurements
    }

    /**
     * The runtime cast checks only RealmList, not its element type; null throws
     * NullPointerException since the target type is non-null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmDynamicDetails).productMeasurements = value as RealmList<String>
    }
}
