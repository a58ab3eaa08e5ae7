/*
 * Delegates to AlarmAddress::customerSpecific1, giving a reusable, settable reference to that
 * nullable string.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressCustomerSpecific1Field : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::customerSpecific1
