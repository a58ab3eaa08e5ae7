/*
 * Keeps the two values the settings screen must carry across recreation: whether the device
 * settings were already read, and the birth date in milliseconds. Both are written to and read
 * from a Bundle under keys prefixed with the class's canonical name.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class DosellConfigFragmentViewState extends MVPBaseViewState implements DosellConfigFragmentContract.ViewState {

    private static final String KEY_SETTINGS_LOADED = DosellConfigFragmentViewState.class.getCanonicalName() + ".extra.KEY_SETTINGS_LOADED";
    private static final String KEY_DATE_OF_BIRTH = DosellConfigFragmentViewState.class.getCanonicalName() + ".extra.KEY_DATE_OF_BIRTH";

    private boolean settingsLoaded;
    private long dateOfBirth;

    @Override
    public boolean isSettingsLoaded() {
        return settingsLoaded;
    }

    @Override
    public void setSettingsLoaded(boolean settingsLoaded) {
        this.settingsLoaded = settingsLoaded;
    }

    @Override
    public long getDateOfBirth() {
        return dateOfBirth;
    }

    @Override
    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_SETTINGS_LOADED, settingsLoaded);
        outState.putLong(KEY_DATE_OF_BIRTH, dateOfBirth);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // With no saved bundle the fields keep their defaults, false and 0, so the presenter reads
        // the device and the date counts as not picked.
        if (savedState != null) {
            settingsLoaded = savedState.getBoolean(KEY_SETTINGS_LOADED);
            dateOfBirth = savedState.getLong(KEY_DATE_OF_BIRTH);
        }
    }
}
