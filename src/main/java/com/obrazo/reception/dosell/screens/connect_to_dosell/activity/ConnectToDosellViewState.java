/*
 * View state for the connect host; it keeps nothing, so save and restore leave the Bundle
 * untouched.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConnectToDosellViewState extends MVPBaseViewState implements ConnectToDosellContract.ViewState {

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }
}
