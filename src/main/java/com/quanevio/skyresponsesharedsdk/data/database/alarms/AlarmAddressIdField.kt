/*
 * Delegates to AlarmAddress::id, giving a reusable, settable reference to that nullable Int.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressIdField : KMutableProperty1<AlarmAddress, Int?> by AlarmAddress::id
