package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import androidx.annotation.RawRes;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Shows how a strip goes into the Dosell before the user picks what to do.
 */
public interface FillMedicationInstructionsContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        void loadInstructions(@RawRes int instructionsRaw);

        void showTitle(String title);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openSelectOperation();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void next();
    }
}
