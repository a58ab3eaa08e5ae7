/*
 * Keeps no state for the Dosell menu screen: saving and restoring leave the Bundle untouched, so
 * nothing survives recreation.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class DosellMenuFragmentViewState extends MVPBaseViewState implements DosellMenuFragmentContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
