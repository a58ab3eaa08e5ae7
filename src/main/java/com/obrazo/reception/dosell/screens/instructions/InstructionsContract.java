package com.obrazo.reception.dosell.screens.instructions;

import androidx.annotation.RawRes;

import com.welrirel.mvp_template.MVPBaseContract;

/**
 * A screen that plays one instruction video and, when asked to, offers a button to go on.
 */
public interface InstructionsContract {

    interface ViewState {
        @RawRes
        int getInstructionsUri();
    }

    interface View extends MVPBaseContract.View {
        void loadInstructions(@RawRes int instructionsRaw);

        void showNextButton(boolean show);
    }

    interface Router extends MVPBaseContract.Router {
        void forward();
    }

    interface Presenter<S extends ViewState> extends MVPBaseContract.Presenter<View, S, Router> {
        void next();
    }
}
