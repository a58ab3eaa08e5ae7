/*
 * Keeps the count of open system error dialogs and carries it across recreation through the
 * Bundle.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class FillMedicationViewState extends MVPBaseViewState implements FillMedicationContract.ViewState {

    /**
     * The canonical class name prefix keeps this key apart from other entries in a shared Bundle.
     */
    private static final String KEY_NUMBER_OF_DOSELL_ERRORS = FillMedicationViewState.class.getCanonicalName() + ".extra.KEY_NUMBER_OF_DOSELL_ERRORS";

    private int numberOfDosellErrors;

    @Override
    public void increaseNumberOfDosellErrors() {
        numberOfDosellErrors++;
    }

    @Override
    public void decreaseNumberOfDosellErrors() {
        // The count is clamped at zero: a decrease when it is 0 leaves it at 0, so an extra
        // dismissal never makes it negative.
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
        if (savedState != null) {
            // A null Bundle leaves the current count unchanged; a Bundle without the key yields
            // getInt's default of 0.
            numberOfDosellErrors = savedState.getInt(KEY_NUMBER_OF_DOSELL_ERRORS);
        }
    }
}
