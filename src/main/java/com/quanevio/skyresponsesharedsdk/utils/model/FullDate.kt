/*
 * Bundles a weekday, a local date-time and a time zone, and renders them as one readable line.
 */
package com.quanevio.skyresponsesharedsdk.utils.model

import java.time.DayOfWeek
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone

data class FullDate(
	val dayOfWeek: DayOfWeek,
	val dateTime: LocalDateTime,
	val timeZone: TimeZone
) {

	override fun toString(): String {
		// Enum names are cut to three letters, so MONDAY becomes MON and MARCH becomes MAR; the
		// day of month is not zero-padded.
		return "${dayOfWeek.name.substring(0, 3)}, ${dateTime.dayOfMonth} ${dateTime.month.name.substring(0,3)} ${dateTime.year} ${dateTime.time} $timeZone"
	}
}
