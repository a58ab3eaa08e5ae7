/*
 * View state for the introduction screen; it holds no data, so saving and restoring leave the
 * Bundle untouched.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class FillMedicationInstructionsViewState extends MVPBaseViewState implements FillMedicationInstructionsContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
