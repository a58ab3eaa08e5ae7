/*
 * Delegates to AlarmAddress::telephone1, giving a reusable reference that reads and writes that
 * nullable string.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressTelephone1Field : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::telephone1
