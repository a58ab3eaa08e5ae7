/*
 * Re-expresses a zoned date-time string at the same instant in the device's time zone and formats
 * it for the default locale; text that doesn't parse throws DateTimeParseException.
 */
package com.obrazo.reception.util

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class DateUtils {

    companion object {
        @JvmStatic
        fun getTimeByString(dateTime: String): String {
            return ZonedDateTime.parse(dateTime).withZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("", Locale.getDefault()))
        }
    }
}
