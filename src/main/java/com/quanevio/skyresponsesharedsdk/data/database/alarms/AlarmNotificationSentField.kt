/*
 * Delegates to Alarm::notificationSent, a settable reference whose Boolean value cannot be null.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmNotificationSentField : KMutableProperty1<Alarm, Boolean> by Alarm::notificationSent
