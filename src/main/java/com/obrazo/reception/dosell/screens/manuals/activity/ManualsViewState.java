/*
 * Counts Dosell errors for the manuals activity and carries the count across a saved Bundle, under
 * a key built from the class's canonical name.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ManualsViewState extends MVPBaseViewState implements ManualsContract.ViewState {

    private static final String KEY_NUMBER_OF_DOSELL_ERRORS = ManualsViewState.class.getCanonicalName() + ".extra.KEY_NUMBER_OF_DOSELL_ERRORS";

    private int numberOfDosellErrors;

    @Override
    public void increaseNumberOfDosellErrors() {
        numberOfDosellErrors++;
    }

    @Override
    public void decreaseNumberOfDosellErrors() {
        // The count never drops below zero, so a decrease at zero is ignored.
        if (numberOfDosellErrors > 0) {
            numberOfDosellErrors--;
        }
    }

    @Override
    public int getNumberOfDosellErrors() {
        return numberOfDosellErrors;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_NUMBER_OF_DOSELL_ERRORS, numberOfDosellErrors);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A null Bundle, as on a first start, leaves the current count unchanged. A Bundle without
        // the key yields 0.
        if (savedState != null) {
            numberOfDosellErrors = savedState.getInt(KEY_NUMBER_OF_DOSELL_ERRORS);
        }
    }
}
