package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor;

import java.util.Calendar;

/**
 * Proposes the last-sachet day: a strip holds sachets for four weeks, so the default is 27 days
 * after the first sachet (or after today when there is none).
 */
public class EnterDateLastSatchetInteractor {

    private static final int DEFAULT_DAYS_OF_STRIP = 27;

    public Calendar getDefaultDateOfLastSatchet(Long dateTimeOfFirstSatchet) {
        Calendar calendar = Calendar.getInstance();
        if (dateTimeOfFirstSatchet != null && dateTimeOfFirstSatchet != 0L) {
            calendar.setTimeInMillis(dateTimeOfFirstSatchet);
        }
        calendar.add(Calendar.DAY_OF_MONTH, DEFAULT_DAYS_OF_STRIP);
        return calendar;
    }
}
