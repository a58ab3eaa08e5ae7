/*
 * Holds the date screen's inputs, the operation type and an optional first-sachet time, along with
 * the picked year, month and day. It writes them to and reads them from a Bundle so the presenter
 * finds the same date after the fragment is recreated.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

/**
 * A year of 0 means no date was picked yet.
 */
public class EnterDateLastSatchetViewState extends MVPBaseViewState implements EnterDateLastSatchetContract.ViewState {

    /**
     * Keys are prefixed with the class's canonical name so they cannot clash with other entries in
     * the same Bundle.
     */
    private static final String KEY_MEDICAL_OPERATION_TYPE = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";
    private static final String KEY_DATE_TIME_OF_FIRST_SATCHET = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.KEY_DATE_TIME_OF_FIRST_SATCHET";
    private static final String KEY_YEAR = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.YEAR";
    private static final String KEY_MONTH = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.MONTH";
    private static final String KEY_DAY = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.DAY";

    private int medicalOperationType;
    /**
     * May be null; when it is null or 0 the interactor counts the default date from today instead.
     */
    private Long dateTimeOfFirstSatchet;
    private int year;
    private int month;
    private int day;

    public EnterDateLastSatchetViewState(int medicalOperationType, Long dateTimeOfFirstSatchet) {
        this.medicalOperationType = medicalOperationType;
        this.dateTimeOfFirstSatchet = dateTimeOfFirstSatchet;
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public Long getDateTimeOfFirstSatchet() {
        return dateTimeOfFirstSatchet;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
        // Only written when present, because putLong takes a primitive and unboxing null would
        // throw.
        if (dateTimeOfFirstSatchet != null) {
            outState.putLong(KEY_DATE_TIME_OF_FIRST_SATCHET, dateTimeOfFirstSatchet);
        }
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_DAY, day);
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // The current value is the fallback, so a Bundle without the key keeps what the
            // constructor set.
            medicalOperationType = savedState.getInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
            // A missing key means no time was saved, so the current value, possibly null, is kept.
            if (savedState.containsKey(KEY_DATE_TIME_OF_FIRST_SATCHET)) {
                dateTimeOfFirstSatchet = savedState.getLong(KEY_DATE_TIME_OF_FIRST_SATCHET);
            }
            // Missing keys read as 0, which the presenter treats as no date picked and replaces
            // with the default.
            year = savedState.getInt(KEY_YEAR);
            month = savedState.getInt(KEY_MONTH);
            day = savedState.getInt(KEY_DAY);
        }
    }
}
