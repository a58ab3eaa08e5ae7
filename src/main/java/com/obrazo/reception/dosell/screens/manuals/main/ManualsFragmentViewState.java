/*
 * View state of the manuals list. It holds no fields, so saving and restoring write and read
 * nothing.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ManualsFragmentViewState extends MVPBaseViewState implements ManualsFragmentContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
