/*
 * Drives the connect host: it clears the workflow finish flag when created, opens the connect
 * screen once a router attaches and nothing is shown yet, and turns back presses into a disconnect
 * followed by router navigation.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.welrirel.mvp_template.MVPBasePresenter;

/**
 * Starts a new Dosell session: a flow that was asked to finish earlier no longer applies. Leaving
 * the connect flow drops any connection it made.
 */
public class ConnectToDosellPresenter<S extends ConnectToDosellContract.ViewState>
        extends MVPBasePresenter<ConnectToDosellContract.View, S, ConnectToDosellContract.Router>
        implements ConnectToDosellContract.Presenter<S> {

    private final DosellCommonInteractor commonInteractor;
    private final DosellWorkflowInteractor dosellWorkflowInteractor;

    public ConnectToDosellPresenter(S viewState, DosellCommonInteractor commonInteractor, DosellWorkflowInteractor dosellWorkflowInteractor) {
        super(viewState);
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
    }

    @Override
    public void onPresenterCreated() {
        super.onPresenterCreated();
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(false);
    }

    @Override
    public void attachRouter(ConnectToDosellContract.Router router) {
        super.attachRouter(router);
        // Checked on every attach, so a fragment already in the container is kept instead of being
        // replaced each time a router re-attaches.
        if (!getRouter().isContentPresented()) {
            getRouter().openConnect();
        }
    }

    @Override
    public void pressBack() {
        // Without an attached router the press is dropped entirely, including the disconnect.
        if (isRouterAttached()) {
            // Runs before navigation and on every press, even when back only pops a back stack
            // entry.
            commonInteractor.disconnect();
            getRouter().back();
        }
    }
}
