/*
 * Declares the MVP roles of the main Dosell menu. The view shows two strings, and the presenter
 * takes the four button actions and the error dialog answer. The router opens fill medication,
 * configuration, manuals or the hatch, goes back, or finishes.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Main Dosell menu: who the dispenser belongs to, when it dispenses next, and the actions.
 */
public interface DosellMenuFragmentContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        void showPatientName(String patientName);

        void showNextDispensingTime(String nextDispensingTime);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openFillMedication();

        void openConfiguration();

        void openManuals();

        void openHatch();

        void back();

        void finish();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void openFillMedication();

        void openConfiguration();

        void openManuals();

        void unloadStrip();

        void pressedErrorDialogPositiveButton();
    }
}
