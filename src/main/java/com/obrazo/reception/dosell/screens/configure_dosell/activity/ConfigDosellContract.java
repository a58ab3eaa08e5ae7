package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface ConfigDosellContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
        /**
         * Opened from the Dosell menu (to change settings) rather than right after connecting a
         * new Dosell.
         */
        boolean isFromDosellMenu();

        void increaseNumberOfDosellErrors();

        void decreaseNumberOfDosellErrors();

        int getNumberOfDosellErrors();
    }

    interface View extends MVPLoadBaseContract.View {
        void showReasonWhyNotBack(String reason);

        void showSystemError(String message);
    }

    interface Router extends MVPLoadBaseContract.Router {
        /**
         * Returns null when it went back, or the reason why it did not.
         */
        String back();

        void forceBack();

        void finish();

        void openInitialConfig();

        void openDosellConfig(boolean isFromDosellMenu);
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void pressBack();

        void disconnectFromDosellAndBack();

        void pressedErrorDialogPositiveButton();

        void pressedSystemErrorDialogPositiveButton();
    }
}
