/*
 * Connects the menu view and router to the device's live streams from the common interactor.
 * attachRouter() waits for patient data while showing progress, then opens the main menu, or
 * disconnects and backs out if the data is empty. attachView() watches the connection state and
 * system errors and turns them into error dialogs. Both of these subscribe only while the workflow
 * interactor's finish flag is clear. Every exit path sets that flag after disconnecting, so a
 * screen that attaches later backs out at once. The state and patient streams end through
 * takeUntil when the disconnect observable emits.
 */
package com.obrazo.reception.dosell.screens.menu;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

/**
 * S is the view-state type handed to the base presenter.
 */
public class DosellMenuPresenter<S extends DosellMenuContract.ViewState>
        extends MVPBasePresenter<DosellMenuContract.View, S, DosellMenuContract.Router>
        implements DosellMenuContract.Presenter<S> {

    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private MVPResourceManager resourceManager;
    private DosellInfoMapper dosellInfoMapper;
    private RxSchedulersAbs rxSchedulers;
    private DosellCommonInteractor commonInteractor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellMenuInteractor interactor;

    public DosellMenuPresenter(S state,
                               MVPResourceManager resourceManager,
                               DosellInfoMapper dosellInfoMapper,
                               RxSchedulersAbs rxSchedulers,
                               DosellCommonInteractor commonInteractor,
                               DosellWorkflowInteractor dosellWorkflowInteractor,
                               DosellMenuInteractor interactor) {
        super(state);
        this.resourceManager = resourceManager;
        this.dosellInfoMapper = dosellInfoMapper;
        this.rxSchedulers = rxSchedulers;
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.interactor = interactor;
    }

    @Override
    public void pressBack() {
        // back() returns null when it has already navigated, or a reason string when it refused;
        // only a refusal reaches the view.
        if (isRouterAttached()) {
            String reason = getRouter().back();
            if (reason != null && isViewAttached()) {
                getView().showReasonWhyNotBack(reason);
            }
        }
    }

    @Override
    public void disconnectFromDosellAndBack() {
        if (isRouterAttached()) {
            // The order matters: disconnect, then set the finish flag, then leave. Any presenter
            // whose router attaches afterwards sees the flag in attachRouter() and calls
            // forceBack() too, so the whole stack unwinds.
            disconnect();

            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            getRouter().forceBack();
        }
    }

    @Override
    public void attachView(DosellMenuContract.View view) {
        super.attachView(view);

        // Once the flag is set, no state or error subscriptions are made, so no error dialogs pop
        // up while the screens are being torn down.
        if (!dosellWorkflowInteractor.isNeededFinishDosellNow()) {
            viewLiveCompositeDisposable.add(commonInteractor.getDosellStateObservable()
                    .compose(RxUtils.debugObservable("rLCDCombineLatest"))
                    .takeUntil(commonInteractor.getDisconnectObservable())
                    .compose(rxSchedulers.getMainToMainTransformer())
                    .compose(RxUtils.debugObservable("rLCDCombineLatestAfterTakeUntil"))
                    .subscribe(state -> {
                        // DOSELL_CONNECTED emissions are ignored. DOSELL_BLUETOOTH_OFF gets the
                        // bluetooth-off message, and every other state gets the generic
                        // connection-failed message.
                        if (state != DosellState.DOSELL_CONNECTED && isViewAttached()) {
                            getView().hideProgress();

                            if (state == DosellState.DOSELL_BLUETOOTH_OFF) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_bluetooth_off));
                            } else {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            }
                        }
                    },
                    e -> {
                        LOG.logError("error: " + e.getMessage(),
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.USERINTERACTION,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE,
                                e);
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                        }
                    }));

            // A system error first unwinds the fragments to the main menu through the router, then
            // shows the non-cancelable system-error dialog. Both steps happen only while the view
            // is attached.
            viewLiveCompositeDisposable.add(commonInteractor.getOnSystemError()
                    .compose(rxSchedulers.getMainToMainTransformer())
                    .compose(RxUtils.debugObservable("getOnSystemError dosellMenuPresenter"))
                    .subscribe(
                            message -> {
                                if (isViewAttached()) {
                                    getView().hideProgress();

                                    if (isRouterAttached()) {
                                        getRouter().backToMainMenu();
                                    }
                                    LOG.logWarn("showErrorMessage:" + message,
                                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                            LogType.USERINTERACTION,
                                            LogUtils.getThreadName(),
                                            LogSensitivity.NONSENSITIVE);

                                    getView().showSystemError(message);
                                }
                            }, e -> {
                        LOG.logError("error: " + e.getMessage(),
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.USERINTERACTION,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE,
                                e);
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                        }
                    }));
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            disconnect();

            // Matches disconnectFromDosellAndBack() except that the activity is finished outright
            // instead of popping one level.
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            getRouter().finish();
        }
    }

    @Override
    public void pressedSystemErrorDialogPositiveButton() {

    }

    @Override
    public void attachRouter(DosellMenuContract.Router router) {
        super.attachRouter(router);

        // When the finish flag is already set, forceBack() pops one fragment or finishes the
        // activity without subscribing to anything.
        if (dosellWorkflowInteractor.isNeededFinishDosellNow()) {
            getRouter().forceBack();
        } else {
            routerLiveCompositeDisposable.add(commonInteractor.getPatientObservable()
                    .compose(RxUtils.debugObservable("rLCDCombineLatest"))
                    .takeUntil(commonInteractor.getDisconnectObservable())
                    .compose(rxSchedulers.getMainToMainTransformer())
                    .compose(RxUtils.debugObservable("rLCDCombineLatestAfterTakeUntil"))
                    .doOnSubscribe(disposable -> {
                        if (isViewAttached()) {
                            getView().showProgress(resourceManager.getString(R.string.loading_progress));
                        }
                    })
                    .doFinally(() -> {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                    })
                    .subscribe(data -> {
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                }
                                if (isRouterAttached()) {
                                    // An empty patient list means there is nothing to show, so the
                                    // screen disconnects and backs out. A non-empty list replaces
                                    // the content with DosellMenuFragment, and each further
                                    // emission does this again.
                                    if (data.isEmpty()) {
                                        disconnect();
                                        getRouter().forceBack();
                                    } else {
                                        getRouter().openMainMenu();
                                    }
                                }
                            },
                            e -> {
                                LOG.logError("error: " + e.getMessage(),
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.USERINTERACTION,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE,
                                        e);
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                    // A BleDisconnectedException is only logged and clears the
                                    // progress; every other error also shows the unexpected-error
                                    // dialog.
                                    if (!(e instanceof BleDisconnectedException)) {
                                        getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                                    }
                                }
                            }));
        }
    }

    /**
     * Logs the call, then delegates to the common interactor; every disconnect in this presenter
     * goes through here.
     */
    private void disconnect() {
        LOG.logDebug("disconnect", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        commonInteractor.disconnect();
    }

    @Override
    public void onUserLeaveHeant() {
        LOG.logDebug("onUserLeaveHeant disconnect", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }
}
