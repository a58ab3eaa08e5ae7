/*
 * Declares the MVP roles of the screen that edits a configured Dosell, each built on the
 * template's load-base contract. The view state keeps a loaded flag and the picked birth date, the
 * view shows form values, the picker, the birthday text and the reset prompt, and the router
 * either ends the configuration or closes the screen.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Settings of a configured Dosell: patient, sound, reminders, and the factory reset.
 */
public interface DosellConfigFragmentContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
        boolean isSettingsLoaded();

        void setSettingsLoaded(boolean settingsLoaded);

        long getDateOfBirth();

        void setDateOfBirth(long dateOfBirth);
    }

    interface View extends MVPLoadBaseContract.View {
        void showSettings(String firstName, String lastName, int soundLevel, int soundType, int daysBeforeAlert,
                          int daysBeforeNotification, int missedNotificationDelay);

        void showBirthdayPicker(int year, int month, int day);

        void updateBirthday(String birthday);

        void showResetConfirmation();
    }

    interface Router extends MVPLoadBaseContract.Router {
        void finishConfiguration();

        void finish();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void selectBirthday();

        void setBirthday(int year, int month, int day);

        void save(String firstName, String lastName, int soundLevel, int soundType, int daysBeforeAlert,
                  int daysBeforeNotification, int missedNotificationDelay);

        void factoryReset();

        /**
         * Second step of the reset: factoryReset only shows the prompt, and the device is wiped
         * only from here.
         */
        void confirmFactoryReset();

        void pressedErrorDialogPositiveButton();
    }
}
