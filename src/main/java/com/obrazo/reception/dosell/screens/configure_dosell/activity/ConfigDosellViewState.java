/*
 * Holds the configuration Activity's lasting state, the menu flag and a count of Dosell errors,
 * and writes both into a Bundle so they outlive recreation; the count never drops below zero.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConfigDosellViewState extends MVPBaseViewState implements ConfigDosellContract.ViewState {

    private static final String KEY_FROM_DOSELL_MENU = ConfigDosellViewState.class.getCanonicalName() + ".extra.KEY_FROM_DOSELL_MENU";
    private static final String KEY_NUMBER_OF_DOSELL_ERRORS = ConfigDosellViewState.class.getCanonicalName() + ".extra.KEY_NUMBER_OF_DOSELL_ERRORS";

    private boolean fromDosellMenu;
    private int numberOfDosellErrors;

    public ConfigDosellViewState(boolean fromDosellMenu) {
        this.fromDosellMenu = fromDosellMenu;
    }

    @Override
    public boolean isFromDosellMenu() {
        return fromDosellMenu;
    }

    @Override
    public void increaseNumberOfDosellErrors() {
        numberOfDosellErrors++;
    }

    /**
     * At zero nothing changes: two increases followed by three decreases give 0, not -1.
     */
    @Override
    public void decreaseNumberOfDosellErrors() {
        if (numberOfDosellErrors > 0) {
            numberOfDosellErrors--;
        }
    }

    @Override
    public int getNumberOfDosellErrors() {
        return numberOfDosellErrors;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_FROM_DOSELL_MENU, fromDosellMenu);
        outState.putInt(KEY_NUMBER_OF_DOSELL_ERRORS, numberOfDosellErrors);
    }

    /**
     * A missing flag keeps the constructor value, a missing count becomes 0, and a null Bundle
     * changes nothing.
     */
    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            fromDosellMenu = savedState.getBoolean(KEY_FROM_DOSELL_MENU, fromDosellMenu);
            numberOfDosellErrors = savedState.getInt(KEY_NUMBER_OF_DOSELL_ERRORS);
        }
    }
}
