/*
 * Delegates to Alarm::called, a reusable, settable reference to that nullable Boolean property.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmCalledField : KMutableProperty1<Alarm, Boolean?> by Alarm::called
