/*
 * Delegates to AlarmAddress::telephone2, giving a reusable reference that reads and writes that
 * nullable string.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressTelephone2Field : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::telephone2
