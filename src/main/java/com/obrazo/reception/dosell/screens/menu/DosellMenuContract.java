/*
 * Declares the MVP roles of the Dosell menu host activity. Its view reports why going back was
 * refused and shows system errors. Its router can go back, force back, return to the main menu or
 * finish. Its presenter reacts to back presses, disconnecting and the two error dialogs.
 */
package com.obrazo.reception.dosell.screens.menu;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface DosellMenuContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
        void showReasonWhyNotBack(String reason);

        void showSystemError(String message);
    }

    interface Router extends MVPLoadBaseContract.Router {
        boolean isContentPresented();

        /**
         * Returns null when it went back, or the reason why it did not.
         */
        String back();

        void forceBack();

        void openMainMenu();

        void backToMainMenu();

        void finish();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void pressBack();

        void disconnectFromDosellAndBack();

        void pressedErrorDialogPositiveButton();

        void pressedSystemErrorDialogPositiveButton();
    }
}
