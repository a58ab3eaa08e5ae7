/*
 * Declares the MVP roles for the manuals list. The view receives string resource ids to show, the
 * presenter gets the tapped row position, and the router opens a raw video resource; the view
 * state carries nothing.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import com.welrirel.mvp_template.MVPBaseContract;

/**
 * List of the instruction videos; picking one plays it.
 */
public interface ManualsFragmentContract {

    interface ViewState {
    }

    interface View extends MVPBaseContract.View {
        void showManuals(@StringRes int[] titles);
    }

    interface Router extends MVPBaseContract.Router {
        void openManual(@RawRes int instructionsRaw);
    }

    interface Presenter<S extends ViewState> extends MVPBaseContract.Presenter<View, S, Router> {
        void selectManual(int position);
    }
}
