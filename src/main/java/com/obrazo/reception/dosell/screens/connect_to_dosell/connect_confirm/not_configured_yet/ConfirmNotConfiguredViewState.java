/*
 * View state with nothing to keep: both Bundle methods are empty, so a recreated screen starts
 * from its defaults.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConfirmNotConfiguredViewState extends MVPBaseViewState implements ConfirmNotConfiguredContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
