/*
 * Holds the first-sachet screen's operation type and chosen date and time as plain ints. It copies
 * all six values into and out of a Bundle so they survive recreation. The constructor sets only
 * the operation type and leaves the date and time fields at 0, which the presenter reads as not
 * yet chosen.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class EnterDateFirstSatchetViewState extends MVPBaseViewState implements EnterDateFirstSatchetContract.ViewState {

	/**
	 * Each key is prefixed with the canonical class name, which keeps it apart from keys that
	 * other states write into the same Bundle.
	 */
	private static final String KEY_DAY = EnterDateFirstSatchetViewState.class.getCanonicalName() + ".extra.DAY";
	private static final String KEY_MONTH = EnterDateFirstSatchetViewState.class.getCanonicalName() + ".extra.MONTH";
	private static final String KEY_YEAR = EnterDateFirstSatchetViewState.class.getCanonicalName() + ".extra.YEAR";
	private static final String KEY_HOUR = EnterDateFirstSatchetViewState.class.getCanonicalName() + ".extra.HOUR";
	private static final String KEY_MINUTE = EnterDateFirstSatchetViewState.class.getCanonicalName() + ".extra.MINUTE";
	private static final String KEY_MEDICAL_OPERATION_TYPE = EnterDateFirstSatchetViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";

	private int medicalOperationType;
	private int day;
	private int month;
	private int year;
	private int hour;
	private int minute;

	public EnterDateFirstSatchetViewState(int medicalOperationType) {
		this.medicalOperationType = medicalOperationType;
	}

	@Override
	public int getMedicalOperationType() {
		return medicalOperationType;
	}

	@Override
	public void setMedicalOperationType(int medicalOperationType) {
		this.medicalOperationType = medicalOperationType;
	}

	@Override
	public int getDay() {
		return day;
	}

	@Override
	public void setDay(int day) {
		this.day = day;
	}

	@Override
	public int getMonth() {
		return month;
	}

	@Override
	public void setMonth(int month) {
		this.month = month;
	}

	@Override
	public int getYear() {
		return year;
	}

	@Override
	public void setYear(int year) {
		this.year = year;
	}

	@Override
	public void setHour(int hour) {
		this.hour = hour;
	}

	@Override
	public int getHour() {
		return hour;
	}

	@Override
	public void setMinute(int minute) {
		this.minute = minute;
	}

	@Override
	public int getMinute() {
		return minute;
	}

	@Override
	public void saveState(Bundle outState) {
		// All six fields are written, including the operation type, so a restored state needs
		// nothing from the constructor.
		outState.putInt(KEY_DAY, day);
		outState.putInt(KEY_MONTH, month);
		outState.putInt(KEY_YEAR, year);
		outState.putInt(KEY_HOUR, hour);
		outState.putInt(KEY_MINUTE, minute);
		outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
	}

	@Override
	public void restoreState(Bundle savedState) {
		// A null bundle leaves the current values in place. Bundle.getInt returns 0 for a missing
		// key, so a bundle without these keys resets year to 0, and the presenter then fills in
		// the defaults again.
		if (savedState != null) {
			day = savedState.getInt(KEY_DAY);
			month = savedState.getInt(KEY_MONTH);
			year = savedState.getInt(KEY_YEAR);
			hour = savedState.getInt(KEY_HOUR);
			minute = savedState.getInt(KEY_MINUTE);
			medicalOperationType = savedState.getInt(KEY_MEDICAL_OPERATION_TYPE);
		}
	}
}
