/*
 * View state of the Dosell menu host. It keeps no data, so save and restore leave the Bundle
 * untouched.
 */
package com.obrazo.reception.dosell.screens.menu;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class DosellMenuViewState extends MVPBaseViewState implements DosellMenuContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
