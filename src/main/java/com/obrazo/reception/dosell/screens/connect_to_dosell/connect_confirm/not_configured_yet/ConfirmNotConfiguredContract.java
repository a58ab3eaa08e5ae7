package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * After connecting to a Dosell without a patient: the user confirms it is to be configured now.
 */
public interface ConfirmNotConfiguredContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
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
