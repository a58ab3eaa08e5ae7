/*
 * Delegates to AlarmAddress::apartmentNumber, giving a reusable reference that can read and write
 * it.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressApartmentNumberField : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::apartmentNumber
