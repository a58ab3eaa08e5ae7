/*
 * Delegates to AlarmAddress::order, giving a reusable, settable reference to that nullable Int.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressOrderField : KMutableProperty1<AlarmAddress, Int?> by AlarmAddress::order
