package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * First configuration of a new Dosell: the patient it dispenses for. The device clock is set at
 * the same time.
 */
public interface InitialConfigDosellContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
        /**
         * UTC midnight in milliseconds, 0 while not picked.
         */
        long getDateOfBirth();

        void setDateOfBirth(long dateOfBirth);
    }

    interface View extends MVPLoadBaseContract.View {
        void showBirthdayPicker(int year, int month, int day);

        void updateBirthday(String birthday);

        void setConfirmEnabled(boolean enabled);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openDosellMenu();

        void finish();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void onPatientNameChanged(String firstName, String lastName);

        void selectBirthday();

        void setBirthday(int year, int month, int day);

        void confirm(String firstName, String lastName);

        void pressedErrorDialogPositiveButton();
    }
}
