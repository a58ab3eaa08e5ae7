/*
 * MVP contract for the connect host: the view and view state add nothing to the load-base types,
 * the router reports and opens the connect screen and handles back, and the presenter takes back
 * presses.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Host of the connect flow: connect, then confirm the found Dosell.
 */
public interface ConnectToDosellContract {

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface View extends MVPLoadBaseContract.View {
    }

    interface Router extends MVPLoadBaseContract.Router {
        boolean isContentPresented();

        void openConnect();

        void back();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void pressBack();
    }
}
