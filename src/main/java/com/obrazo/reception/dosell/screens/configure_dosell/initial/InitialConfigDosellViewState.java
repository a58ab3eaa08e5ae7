/*
 * Holds the date of birth entered on the initial configuration screen as a long and carries it
 * across a saved-instance Bundle.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class InitialConfigDosellViewState extends MVPBaseViewState implements InitialConfigDosellContract.ViewState {

    /**
     * Prefixed with the canonical class name so it is distinct from keys built the same way by
     * other classes in a shared Bundle.
     */
    private static final String KEY_DATE_OF_BIRTH = InitialConfigDosellViewState.class.getCanonicalName() + ".extra.KEY_DATE_OF_BIRTH";

    private long dateOfBirth;

    @Override
    public long getDateOfBirth() {
        return dateOfBirth;
    }

    @Override
    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putLong(KEY_DATE_OF_BIRTH, dateOfBirth);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A null Bundle leaves the current value, which is 0 until set; a Bundle without the key
        // yields 0 from getLong.
        if (savedState != null) {
            dateOfBirth = savedState.getLong(KEY_DATE_OF_BIRTH);
        }
    }
}
