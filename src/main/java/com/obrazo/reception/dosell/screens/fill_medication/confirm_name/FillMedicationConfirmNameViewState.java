/*
 * Keeps nothing of its own for this step: saveState writes no keys and restoreState reads none.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class FillMedicationConfirmNameViewState extends MVPBaseViewState implements FillMedicationConfirmNameContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
