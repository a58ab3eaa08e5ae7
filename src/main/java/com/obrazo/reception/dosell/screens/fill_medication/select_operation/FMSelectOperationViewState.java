/*
 * Save and restore are empty, so a recreated operation screen starts from a fresh state with
 * nothing carried over.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class FMSelectOperationViewState extends MVPBaseViewState implements FMSelectOperationContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
