/*
 * Delegates to AlarmAddress::postalCode, giving a reusable reference that reads and writes that
 * nullable string.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressPostalCodeField : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::postalCode
