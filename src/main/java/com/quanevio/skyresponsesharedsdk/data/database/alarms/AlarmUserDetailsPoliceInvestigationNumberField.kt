/*
 * Wraps policeInvestigationNumber of AlarmUserDetails so it can be read and written by reference;
 * both methods cast the receiver to AlarmUserDetails.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsPoliceInvestigationNumberField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "policeInvestigationNumber", "getPoliceInvestigationNumber()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).policeInvestigationNumber
    /**
     * Any value that is not a String or null makes this setter throw ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).policeInvestigationNumber = value as String?
    }
}
