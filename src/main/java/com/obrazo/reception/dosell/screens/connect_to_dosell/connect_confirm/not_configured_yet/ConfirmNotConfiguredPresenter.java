/*
 * Turns the two answers into navigation: yes opens the next step, and no first drops the Dosell
 * connection and then goes back.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.welrirel.mvp_template.MVPBasePresenter;

/**
 * "Yes" goes on to the configuration, "no" drops the connection and returns to the search.
 */
public class ConfirmNotConfiguredPresenter<S extends ConfirmNotConfiguredContract.ViewState>
        extends MVPBasePresenter<ConfirmNotConfiguredContract.View, S, ConfirmNotConfiguredContract.Router>
        implements ConfirmNotConfiguredContract.Presenter<S> {

    private final DosellCommonInteractor commonInteractor;

    public ConfirmNotConfiguredPresenter(S viewState, DosellCommonInteractor commonInteractor) {
        super(viewState);
        this.commonInteractor = commonInteractor;
    }

    @Override
    public void confirmPositive() {
        // Without an attached router the tap is ignored.
        if (isRouterAttached()) {
            getRouter().openNext();
        }
    }

    @Override
    public void confirmNegative() {
        // The disconnect sits inside the router check, so a tap while no router is attached
        // neither disconnects nor navigates. When a router is attached, disconnecting comes before
        // the back step.
        if (isRouterAttached()) {
            commonInteractor.disconnect();
            getRouter().back();
        }
    }
}
