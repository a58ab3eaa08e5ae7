/*
 * Each method is a stateless conversion, so one instance can serve any number of calls. The UTC
 * handling in getDateOfBirth and getBirthdayString must stay paired, or a birthday would show a
 * day early in zones west of UTC.
 */
package com.obrazo.reception.dosell.mappers;

import android.text.TextUtils;

import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns Dosell values into display text and picker values into device timestamps. Dates the user
 * picks are in the phone's time zone; birthdays are calendar dates kept at UTC midnight.
 */
public class DosellInfoMapper {

    public PatientViewData getPatientViewData(PatientData patientData) {
        // Each part is trimmed, then the joined string again, so a blank first name gives "Doe"
        // rather than " Doe"; both names must be non-null.
        String fullName = (patientData.getFirstName().trim() + " " + patientData.getLastName().trim()).trim();
        return new PatientViewData(fullName, getBirthdayString(patientData.getDateOfBirth()), patientData.isEmpty());
    }

    /**
     * "" for an unset birthday.
     */
    public String getBirthdayString(long dateOfBirth) {
        if (dateOfBirth == 0L) {
            return "";
        }
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Formatting in UTC matches the UTC midnight stored by getDateOfBirth, keeping the shown
        // day equal to the picked day.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(dateOfBirth));
    }

    /**
     * Month is zero-based, as in Calendar and DatePickerDialog.
     */
    public long getDateOfBirth(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the hour, minute, second and millisecond, so (2000, 2, 15) gives 15 March
        // 2000 00:00 UTC.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public String getFullNextDispensingTime(Long nextDispensingTime) {
        if (nextDispensingTime == null) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(nextDispensingTime));
    }

    public String getDateStringOfSatchet(int year, int month, int day) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(getDateTimeOfSatchet(year, month, day, 0, 0)));
    }

    public String getTimeStringOfSatchet(int hour, int minute) {
        // Locale.US keeps ASCII digits; (9, 5) gives "09:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public long getDateTimeOfSatchet(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Without clear() the current seconds and milliseconds would remain in the timestamp.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    public boolean isPatientNameValid(String firstName, String lastName) {
        // A null or whitespace-only name on either side fails the check.
        return !TextUtils.isEmpty(firstName == null ? null : firstName.trim())
                && !TextUtils.isEmpty(lastName == null ? null : lastName.trim());
    }
}
