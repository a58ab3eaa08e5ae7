/*
 * Keeps no state: saveState and restoreState are empty, so nothing from this screen is written to
 * or read from the Bundle.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConfirmAlreadyConfiguredViewState extends MVPBaseViewState implements ConfirmAlreadyConfiguredContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
