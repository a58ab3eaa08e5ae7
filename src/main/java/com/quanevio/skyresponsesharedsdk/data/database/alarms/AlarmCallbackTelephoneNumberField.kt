/*
 * Delegates to Alarm::callbackTelephoneNumber, a settable reference to that nullable String
 * property.
 */
package com.quanevio.skyresponsesharedsdk.data.database.alarms

import kotlin.reflect.KMutableProperty1

object AlarmCallbackTelephoneNumberField : KMutableProperty1<Alarm, String?> by Alarm::callbackTelephoneNumber
