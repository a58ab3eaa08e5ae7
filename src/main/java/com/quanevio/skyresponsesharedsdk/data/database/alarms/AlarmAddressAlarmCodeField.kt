/*
 * Delegates to AlarmAddress::alarmCode, giving a reusable, settable nullable-string property
 * reference.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAddressAlarmCodeField : KMutableProperty1<AlarmAddress, String?> by AlarmAddress::alarmCode
