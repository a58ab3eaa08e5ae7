/*
 * MVP contract of the manuals screen. The view shows system errors, the router moves between
 * manual content, back and the main menu, and the presenter handles back presses and the error
 * dialog's confirm button.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface ManualsContract {

    /**
     * Counts the system error dialogs that are open, so the screen leaves only after the last one.
     */
    interface ViewState extends MVPLoadBaseContract.ViewState {
        void increaseNumberOfDosellErrors();

        void decreaseNumberOfDosellErrors();

        int getNumberOfDosellErrors();
    }

    interface View extends MVPLoadBaseContract.View {
        void showSystemError(String message);
    }

    /**
     * The navigation targets the presenter chooses from; the activity supplies a ManualsRouter.
     */
    interface Router extends MVPLoadBaseContract.Router {
        boolean isContentPresented();

        void openMainManuals();

        void back();

        void backToMainMenu();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void pressBack();

        void pressedSystemErrorDialogPositiveButton();
    }
}
