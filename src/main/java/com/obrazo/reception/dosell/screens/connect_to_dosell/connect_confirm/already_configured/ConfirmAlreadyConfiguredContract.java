/*
 * Contract for the screen that shows the patient found on the connected Dosell and lets the user
 * accept or reject it.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * After connecting: the user confirms the found Dosell by the patient it shows.
 */
public interface ConfirmAlreadyConfiguredContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        /**
         * Receives ready-made display strings; the presenter does the formatting through
         * DosellInfoMapper.
         */
        void showPatient(String fullName, String birthday);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openNext();

        void back();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void confirmPositive();

        void confirmNegative();
    }
}
