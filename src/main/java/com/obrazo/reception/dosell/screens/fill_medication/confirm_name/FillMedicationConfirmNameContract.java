package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * First step of filling: the user checks that the connected Dosell belongs to the right patient.
 */
public interface FillMedicationConfirmNameContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        void showPatient(String fullName, String birthday);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openInstructions();

        void back();

        void finish();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void confirmPositive();

        void confirmNegative();

        void pressedErrorDialogPositiveButton();
    }
}
