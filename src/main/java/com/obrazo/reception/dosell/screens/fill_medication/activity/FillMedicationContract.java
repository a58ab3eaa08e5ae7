package com.obrazo.reception.dosell.screens.fill_medication.activity;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface FillMedicationContract {

    /**
     * Counts the system error dialogs that are open, so the flow closes only after the last one.
     */
    interface ViewState extends MVPLoadBaseContract.ViewState {
        void increaseNumberOfDosellErrors();

        void decreaseNumberOfDosellErrors();

        int getNumberOfDosellErrors();
    }

    interface View extends MVPLoadBaseContract.View {
        void showReasonWhyNotBack(String reasonWhyNotBack);

        void showSystemError(String message);
    }

    interface Router extends MVPLoadBaseContract.Router {
        boolean isContentPresented();

        void openFillMedicationConfirmName();

        /**
         * Returns null when it went back, or the reason why it did not.
         */
        String back();

        void finish();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void pressBack();

        void pressedErrorDialogPositiveButton();

        void pressedSystemErrorDialogPositiveButton();
    }
}
