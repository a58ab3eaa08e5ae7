/*
 * Declares the contract for the strip-loading screen as four nested roles: a view state, a router,
 * a view and a presenter. The view state keeps the operation type and three optional timestamps.
 * The presenter receives button and dialog events and drives the view and router. It is generic
 * over its state type and binds View, that state and Router into the shared base presenter
 * contract.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface LoadStripContract {

    /**
     * Timestamps are boxed Longs so that null can mean a value was never supplied.
     */
    interface ViewState extends MVPLoadBaseContract.ViewState {
        int getMedicalOperationType();
        void setMedicalOperationType(int type);
        Long getDateOfLastSatchet();
        void setDateOfLastSatchet(Long date);
        Long getNextDispensingTime();
        void setNextDispensingTime(Long nextDispensingTime);
        Long getDateTimeOfFirstSatchet();
        void setDateTimeOfFirstSatchet(Long dateTimeOfFirstSatchet);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void back();
        void backToMenu();
        void finish();
    }

    interface View extends MVPLoadBaseContract.View {
        void loadInstructions(int type);
        void showTitle(String title);
        void showInfoDescription(String info);
        void showConfirmDescription(String confirm);
        void showErrorAboutNextDispenseTime();
        void showDialogToCloseHatch();
        void hideDialogToCloseHatch();
        void showSuccessLoadStripDialog(String nameMedicine);
        void showErrorAboutLoadingFailed();
    }

    /**
     * The confirm and pressed methods are the entry points the view calls when a user taps screen
     * buttons or dialog buttons.
     */
    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void confirmPositive();
        void confirmNegative();
        void confirmSuccessLoadStrip();
        void pressedCancelErrorDialogAboutNextDispenseTime();
        void pressedErrorDialogPositiveButton();
        void pressedProgressDialogButton();
    }
}
