/*
 * Delegates to Alarm::calledAnswered, a settable reference to that nullable Boolean property.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmCalledAnsweredField : KMutableProperty1<Alarm, Boolean?> by Alarm::calledAnswered
