/*
 * Delegates to AlarmAddress::telephone3, giving a reusable reference that reads and writes that
 * nullable string.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressTelephone3Field : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::telephone3
