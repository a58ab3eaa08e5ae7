/*
 * Presenter for the manuals screen that opens the main manuals content when the router has none
 * and reacts to device system errors. While the view is attached, each system error is logged,
 * counted in the view state and shown as a dialog. Each press of a dialog's positive button lowers
 * the count, and the app goes back to the main menu only when every counted error has been
 * acknowledged.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class ManualsPresenter<S extends ManualsContract.ViewState> extends MVPBasePresenter<ManualsContract.View, S, ManualsContract.Router> implements
        ManualsContract.Presenter<S> {

    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private MVPResourceManager resourceManager;
    private DosellCommonInteractor commonInteractor;
    private RxSchedulersAbs rxSchedulers;

    public ManualsPresenter(S viewState,
                            MVPResourceManager resourceManager,
                            DosellCommonInteractor commonInteractor,
                            RxSchedulersAbs rxSchedulers) {

        super(viewState);
        this.resourceManager = resourceManager;
        this.commonInteractor = commonInteractor;
        this.rxSchedulers = rxSchedulers;
    }

    @Override
    public void attachRouter(ManualsContract.Router router) {
        super.attachRouter(router);
        // A router that already shows content keeps it; only an empty router is sent to the main
        // manuals.
        if (!getRouter().isContentPresented()) {
            getRouter().openMainManuals();
        }
    }

    @Override
    public void attachView(ManualsContract.View view) {
        super.attachView(view);
        // Counting happens only while the view is attached, so an error arriving without a view is
        // neither counted nor shown.
        viewLiveCompositeDisposable.add(
                commonInteractor.getOnSystemError()
                        .compose(rxSchedulers.getMainToMainTransformer())
                        .compose(RxUtils.debugObservable("getOnSystemError manualsPresenter"))
                        .subscribe(errorWithCode -> {
                            if (isViewAttached()) {
                                LOG.logWarn("showErrorMessage:" + errorWithCode,
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.USERINTERACTION,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE);
                                getViewState().increaseNumberOfDosellErrors();
                                getView().showSystemError(errorWithCode);
                            }
                        }, throwable -> {
                            // A failure of the error stream itself is reported as a connection
                            // failure rather than as a system error.
                            LOG.logError("error: " + throwable.getMessage(),
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.USERINTERACTION,
                                    LogUtils.getThreadName(),
                                    LogSensitivity.NONSENSITIVE,
                                    throwable);
                            if (isViewAttached()) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            }
                        })
        );
    }

    @Override
    public void pressBack() {
        // Back is ignored when no router is attached.
        if (isRouterAttached()) {
            getRouter().back();
        }
    }

    /**
     * The count is lowered only when a router is attached. For example, two errors raise it to 2;
     * the first press lowers it to 1 and stays on screen, and the second lowers it to 0 and
     * returns to the main menu.
     */
    @Override
    public void pressedSystemErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            getViewState().decreaseNumberOfDosellErrors();
            if (getViewState().getNumberOfDosellErrors() == 0) {
                getRouter().backToMainMenu();
            }
        }
    }

    /**
     * Only writes a debug log entry.
     */
    @Override
    public void onUserLeaveHeant() {
        LOG.logDebug("onUserLeaveHeant disconnect",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE);
    }

}
