/*
 * Delegates to AlarmAddress::country, giving a reusable reference that reads and writes that
 * nullable string.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressCountryField : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::country
