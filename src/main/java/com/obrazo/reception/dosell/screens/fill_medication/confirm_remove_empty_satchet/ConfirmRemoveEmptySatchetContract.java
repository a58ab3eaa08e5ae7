/*
 * Contract for the step where the user removes the empty sachet. The view plays a raw video
 * resource and shows texts, and the presenter handles the positive and negative answers. The
 * router goes on to the load strip or back, and the view state carries the medical operation type.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import androidx.annotation.RawRes;

import com.welrirel.mvp_template.MVPBaseContract;

public interface ConfirmRemoveEmptySatchetContract {

    interface ViewState {
        int getMedicalOperationType();
    }

    interface View extends MVPBaseContract.View {
        void loadInstructions(@RawRes int videoInstructionsResId);

        void showInfoDescription(String infoDescription);

        void showConfirmDescription(String confirmDescription);

        void showTitle(String title);
    }

    interface Router extends MVPBaseContract.Router {
        void openLoadStrip(int medicalOperationType);

        void back();
    }

    interface Presenter<S extends ViewState> extends MVPBaseContract.Presenter<View, S, Router> {
        void confirmPositive();

        void confirmNegative();
    }
}
