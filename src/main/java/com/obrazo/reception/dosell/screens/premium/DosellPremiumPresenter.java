/*
 * Drives the caregiver home screen. On attach it shows the user's name and initials from the
 * interactor, and it forwards manual and connect requests to the router. Logout takes two steps:
 * logout() asks the view to confirm, then confirmLogout() sends the LogoutCommand request through
 * ServiceHelper with this presenter registered as listener. logoutRequestId and loggedOut keep the
 * request's progress across view and router detachment. A screen that reattaches therefore shows
 * the progress indicator again, or goes straight to login.
 */
package com.obrazo.reception.dosell.screens.premium;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrazo.reception.R;
import com.obrazo.reception.command.LogoutCommand;
import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractor;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

/**
 * Logout first unregisters at the central server (LogoutCommand), then ends the local session,
 * whatever the server answered, as the main screen does.
 */
public class DosellPremiumPresenter<S extends DosellPremiumContract.ViewState>
        extends MVPBasePresenter<DosellPremiumContract.View, S, DosellPremiumContract.Router>
        implements DosellPremiumContract.Presenter<S>, ServiceHelper.OnServiceResultListener {

    private final ServiceHelper serviceHelper;
    private final LogoutHelper logoutHelper;
    private final MVPResourceManager resourceManager;
    private final DosellPremiumInteractor interactor;

    /**
     * Id of the running logout request, 0 when none runs.
     */
    private long logoutRequestId;
    /**
     * Set once the local logout has run and never cleared, so any later router attach leads to
     * login.
     */
    private boolean loggedOut;

    public DosellPremiumPresenter(S viewState, ServiceHelper serviceHelper, LogoutHelper logoutHelper,
                                  MVPResourceManager resourceManager, DosellPremiumInteractor interactor) {
        super(viewState);
        this.serviceHelper = serviceHelper;
        this.logoutHelper = logoutHelper;
        this.resourceManager = resourceManager;
        this.interactor = interactor;
    }

    @Override
    public void attachView(DosellPremiumContract.View view) {
        super.attachView(view);
        getView().showUsername(interactor.getUserFullName());
        getView().showUserInitials(interactor.getUserInitials());
        // A view reattached while the logout runs, for example after recreation, gets the progress
        // indicator back.
        if (logoutRequestId != 0) {
            getView().showProgress(resourceManager.getString(R.string.loading_progress));
        }
    }

    @Override
    public void attachRouter(DosellPremiumContract.Router router) {
        super.attachRouter(router);
        // The logout finished while the screen was in the background.
        if (loggedOut) {
            getRouter().openLogin();
        }
    }

    @Override
    public void openManuals() {
        if (isRouterAttached()) {
            getRouter().openManuals();
        }
    }

    @Override
    public void connectToDosell() {
        if (isRouterAttached()) {
            getRouter().openConnectToDosell();
        }
    }

    @Override
    public void logout() {
        if (isViewAttached()) {
            getView().showLogoutConfirmationDialog();
        }
    }

    @Override
    public void confirmLogout() {
        // Ignores repeated confirmations while a request is pending, so only one LogoutCommand is
        // sent at a time.
        if (logoutRequestId != 0) {
            return;
        }
        if (isViewAttached()) {
            getView().showProgress(resourceManager.getString(R.string.loading_progress));
        }
        // The listener is registered before the request starts. It is removed once the matching
        // result arrives or the presenter is destroyed.
        serviceHelper.addListener(this);
        logoutRequestId = serviceHelper.getRequest(LogoutCommand.class.getName());
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle data, long time) {
        // Results for other requests or other commands also reach this listener and are skipped; a
        // null intent counts as not this request.
        if (requestId != logoutRequestId || requestIntent == null
                || !TextUtils.equals(LogoutCommand.class.getName(), requestIntent.getAction())) {
            return;
        }
        serviceHelper.removeListener(this);
        // Cleared first so that a view attaching from now on no longer gets the progress
        // indicator.
        logoutRequestId = 0;
        // The local session ends and the interactor data is cleared before navigation, so both are
        // gone by the time the login screen opens.
        logoutHelper.logout();
        interactor.clearData();
        loggedOut = true;
        if (isViewAttached()) {
            getView().hideProgress();
        }
        if (isRouterAttached()) {
            getRouter().openLogin();
        }
    }

    /**
     * The error dialog only informs; the screen stays as it is.
     */
    @Override
    public void errorConfirm() {
        if (isViewAttached()) {
            getView().hideProgress();
        }
    }

    @Override
    public void onPresenterDestroy() {
        // Unregisters so that a result arriving after destruction no longer reaches this
        // presenter.
        serviceHelper.removeListener(this);
        super.onPresenterDestroy();
    }
}
