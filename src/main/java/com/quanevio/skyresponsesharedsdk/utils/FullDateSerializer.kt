/*
 * Serializes FullDate as a single string value through its toString and parses such a string back
 * into day of week, local date-time and time zone; parsing throws at the first part it cannot
 * read.
 */
package com.quanevio.skyresponsesharedsdk.utils

import com.quanevio.skyresponsesharedsdk.utils.model.FullDate
import java.time.DayOfWeek
import java.time.Month
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object FullDateSerializer : KSerializer<FullDate> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FullDate", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: FullDate) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): FullDate {
        return parseCustomDateString(decoder.decodeString())
    }

    private fun parseCustomDateString(string: String): FullDate {
        val regex = Regex("")
        val match = regex.find(string)
        if (match == null) {
            error("Invalid date string format")
        }

        val (dayOfWeekString, dayOfMonth, monthString, year, hour, minute, second, timeZoneString) = match.destructured

        // Prefix match in entry order, so "Mon" gives MONDAY but a lone "T" gives TUESDAY, never
        // THURSDAY.
        val dayOfWeek = DayOfWeek.entries.firstOrNull { it.name.lowercase().startsWith(dayOfWeekString.lowercase()) }
        if (dayOfWeek == null) {
            error("Invalid day of week")
        }

        // The same prefix rule applies to months: "Ju" resolves to JUNE before JULY.
        val month = Month.entries.firstOrNull { it.name.lowercase().startsWith(monthString.lowercase()) }
        if (month == null) {
            error("Invalid month")
        }

        // TimeZone.of throws for a zone id it does not recognise.
        val timeZone = TimeZone.of(timeZoneString)

        // Out-of-range values such as hour 24 or day 31 in a 30-day month make this constructor
        // throw; non-numeric groups already fail in toInt.
        val localDateTime = LocalDateTime(
            hour = hour.toInt(),
            minute = minute.toInt(),
            second = second.toInt(),
            year = year.toInt(),
            month = month,
            dayOfMonth = dayOfMonth.toInt(),
        )

        return FullDate(
            dayOfWeek = dayOfWeek,
            dateTime = localDateTime,
            timeZone = timeZone
        )
    }
}
