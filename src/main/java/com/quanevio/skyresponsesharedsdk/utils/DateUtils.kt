/*
 * Turns the system clock's current instant into UTC date and time strings, zero-padding fields
 * through Int.format; each getter reads the clock separately, so a date and a time from two calls
 * can straddle midnight.
 */
package com.quanevio.skyresponsesharedsdk.utils

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class DateUtils {
    companion object {

        /**
         * @return The current UTC date as a "year-month-day" String.
         */
        fun getCurrentDate(): String {
            val date = getUTCDate().date
            return getFormattedDate(date)
        }

        /**
         * The year is not padded, so years below 1000 print with fewer than four digits.
         */
        private fun getFormattedDate(date: LocalDate): String {
            val year = date.year
            val month = date.monthNumber.format()
            val day = date.dayOfMonth.format()

            return "$year-$month-$day"
        }

        fun getCurrentTime(): String {
            val date = getUTCDate()
            return getFormattedTime(date)
        }

        private fun getFormattedTime(date: LocalDateTime): String {
            val hour = date.hour.format()
            val minute = date.minute.format()
            val seconds = date.second.format()
            // Milliseconds, zero-padded to three digits
            val nano = (date.nanosecond / 1_000_000).toString().padStart(3, '0')

            // For 9 h, 5 min, 3 s and 42_500_000 ns this yields 09:05:03.042; anything below a
            // millisecond is truncated, not rounded.
            return "$hour:$minute:$seconds.$nano"
        }

        fun getStringFromDate(date: LocalDate) = getFormattedDate(date)

        private fun getUTCDate() = Clock.System.now().toLocalDateTime(TimeZone.UTC)
    }
}
