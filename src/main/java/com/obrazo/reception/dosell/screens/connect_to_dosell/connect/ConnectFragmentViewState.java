/*
 * Holds no screen state: saveState writes nothing to the Bundle and restoreState reads nothing
 * back.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConnectFragmentViewState extends MVPBaseViewState implements ConnectFragmentContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
