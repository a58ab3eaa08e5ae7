/*
 * Keeps no state: saving and restoring do nothing, and the presenter fetches name and initials
 * again on every attach.
 */
package com.obrazo.reception.dosell.screens.premium;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class DosellPremiumViewState extends MVPBaseViewState implements DosellPremiumContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
