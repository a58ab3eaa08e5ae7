/*
 * Property reference for the contactsUsesUserPin flag of AlarmUserDetails, a nullable Boolean that
 * the getter descriptor records as java.lang.Boolean.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AlarmUserDetailsContactsUsesUserPinField : MutablePropertyReference1Impl(AlarmUserDetails::class.java, "contactsUsesUserPin", "getContactsUsesUserPin()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?) = (receiver as AlarmUserDetails).contactsUsesUserPin
    /**
     * The Boolean? cast accepts null, so the flag can be cleared as well as set.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AlarmUserDetails).contactsUsesUserPin = value as Boolean?
    }
}
