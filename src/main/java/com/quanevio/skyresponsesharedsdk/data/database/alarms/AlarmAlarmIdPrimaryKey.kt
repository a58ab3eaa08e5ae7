/*
 * Delegates to Alarm::alarmId, a settable reference whose value is a non-null String.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmAlarmIdPrimaryKey : KMutableProperty1<Alarm, String> by Alarm::alarmId
