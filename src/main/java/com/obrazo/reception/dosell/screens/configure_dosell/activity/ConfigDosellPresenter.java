/*
 * Drives the Dosell configuration entry screen: while a view is attached it listens to connection
 * state and system errors from the common interactor, and when a router is attached it loads
 * patient data once and then opens either the initial or the full configuration screen. The view
 * state holds the from-menu flag, which back navigation and routing read, and a count of open
 * system error dialogs, which the error stream raises and the dialog button lowers. Disconnecting
 * always also asks the workflow interactor to finish the workflow now.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import android.annotation.SuppressLint;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class ConfigDosellPresenter<S extends ConfigDosellContract.ViewState> extends MVPBasePresenter<ConfigDosellContract.View, S, ConfigDosellContract.Router> implements ConfigDosellContract.Presenter<S> {

    /**
     * Shared logger singleton used for the debug, warning and error entries below.
     */
    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private MVPResourceManager resourceManager;

    private DosellCommonInteractor commonInteractor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private RxSchedulersAbs rxSchedulers;

    public ConfigDosellPresenter(S mainMvpViewState,
                           MVPResourceManager resourceManager,
                           DosellCommonInteractor commonInteractor,
                           DosellWorkflowInteractor dosellWorkflowInteractor,
                           RxSchedulersAbs rxSchedulers) {
        super(mainMvpViewState);
        this.resourceManager = resourceManager;
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.rxSchedulers = rxSchedulers;
    }

    @Override
    public void pressBack() {
        if (!isRouterAttached()) {
            return;
        }
        // Coming from the Dosell menu skips the router's checks and leaves at once; otherwise
        // back() may refuse, and a non-null string it returns is shown as the reason the screen
        // stays.
        if(((ConfigDosellContract.ViewState) getViewState()).isFromDosellMenu()) {
            (getRouter()).forceBack();
        }else {
            String messageToUser = (getRouter()).back();
            if (messageToUser != null && isViewAttached()) {
                (getView()).showReasonWhyNotBack(messageToUser);
            }
        }

    }

    @Override
    public void disconnectFromDosellAndBack() {
        if (!isRouterAttached()) {
            return;
        }
        // Disconnect runs before navigation so that the workflow-finish flag is set before the
        // screen is left.
        disconnect();
        (getRouter()).forceBack();
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (!isRouterAttached()) {
            return;
        }
        // Same disconnect as leaving with back, but the router finishes the screen instead of
        // going back.
        disconnect();
        (getRouter()).finish();
    }

    @Override
    public void pressedSystemErrorDialogPositiveButton() {
        if (!isRouterAttached()) {
            return;
        }
        // finish only once every shown system error has been acknowledged
        ((ConfigDosellContract.ViewState) getViewState()).decreaseNumberOfDosellErrors();
        // With two system errors shown, the count is 2; the first press brings it to 1 and the
        // screen stays, and the second brings it to 0 and finishes.
        if (((ConfigDosellContract.ViewState) getViewState()).getNumberOfDosellErrors() == 0) {
            (getRouter()).finish();
        }
    }

    @Override
    public void onPresenterCreated() {
        super.onPresenterCreated();
    }

    @SuppressLint("CheckResult")
    @Override
    public void attachView(ConfigDosellContract.View view) {
        super.attachView(view);

        // Listens only until the disconnect observable emits; each state other than
        // DOSELL_CONNECTED hides progress and shows an error, and Bluetooth being off gets its own
        // message instead of the general connection failure.
        viewLiveCompositeDisposable.add(commonInteractor.getDosellStateObservable()
                .takeUntil(commonInteractor.getDisconnectObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .subscribe(dosellState -> {
                    if (dosellState != DosellState.DOSELL_CONNECTED && isViewAttached()) {
                        (this.<ConfigDosellContract.View>getView()).hideProgress();
                        if (dosellState == DosellState.DOSELL_BLUETOOTH_OFF) {
                            (this.<ConfigDosellContract.View>getView()).showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_bluetooth_off));
                        } else {
                            (this.<ConfigDosellContract.View>getView()).showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                        }
                    }
                }));

        // Each system error message raises the error count before its dialog is shown, so that
        // pressedSystemErrorDialogPositiveButton can finish once all are acknowledged; with no
        // view attached the message is dropped and the count is left unchanged.
        viewLiveCompositeDisposable.add(commonInteractor.getOnSystemError()
                .compose(rxSchedulers.getMainToMainTransformer())
                .compose(RxUtils.debugObservable("getOnSystemError configMenuPresenter"))
                .subscribe(messageToUser -> {
                    if (isViewAttached()) {
                        LOG.logWarn("showErrorMessage:"+messageToUser,new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),LogType.USERINTERACTION,LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE);
                        (this.<ConfigDosellContract.View>getView()).hideProgress();
                        ((ConfigDosellContract.ViewState) getViewState()).increaseNumberOfDosellErrors();
                        (this.<ConfigDosellContract.View>getView()).showSystemError(messageToUser);
                    }
                }, e -> {
                    // A failure of the error stream itself is logged whether or not a view is
                    // attached, and is shown as a general connection failure.
                    LOG.logError("error: "+e.getMessage(),new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),LogType.USERINTERACTION,LogUtils.getThreadName(),LogSensitivity.NONSENSITIVE,e);
                    if (isViewAttached()) {
                        (this.<ConfigDosellContract.View>getView()).hideProgress();
                        (this.<ConfigDosellContract.View>getView()).showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                    }
                }));
    }

    @Override
    public void attachRouter(ConfigDosellContract.Router router) {
        super.attachRouter(router);

        // take(1) makes this a one-shot read, and takeUntil cuts it short on disconnect; progress
        // appears on subscribe, and doFinally hides it again on completion, error or disposal,
        // including when takeUntil ends the stream.
        routerLiveCompositeDisposable.add(commonInteractor.getPatientObservable()
                .take(1)
                .takeUntil(commonInteractor.getDisconnectObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(disposable -> {
                    if (isViewAttached()) {
                        (this.<ConfigDosellContract.View>getView()).showProgress(resourceManager.getString(R.string.loading_progress));
                    }
                })
                .doFinally(() -> {
                    if (isViewAttached()) {
                        (this.<ConfigDosellContract.View>getView()).hideProgress();
                    }
                })
                .subscribe(config -> {
                    if (isViewAttached()) {
                        (this.<ConfigDosellContract.View>getView()).hideProgress();
                    }
                    if (isRouterAttached()) {
                        // An empty patient record sends the user through initial configuration;
                        // otherwise the full configuration opens with the from-menu flag passed
                        // on.
                        if (config.isEmpty()) {
                            (getRouter()).openInitialConfig();
                        } else {
                            (getRouter()).openDosellConfig(((ConfigDosellContract.ViewState) getViewState()).isFromDosellMenu());
                        }
                    }
                }, e -> {
                    if (isViewAttached()) {
                        (this.<ConfigDosellContract.View>getView()).hideProgress();
                        // A BLE disconnect only hides progress, leaving any message to the state
                        // stream; any other failure shows the unexpected-error dialog.
                        if (!(e instanceof BleDisconnectedException)) {

                            (this.<ConfigDosellContract.View>getView()).showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                        }
                    }
                })
        );
    }

    /**
     * Used by both leaving paths; besides closing the connection it tells the workflow interactor
     * to finish now, before the caller navigates.
     */
    private void disconnect() {
        LOG.logDebug(
                "disconnect",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
        );
        commonInteractor.disconnect();
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
    }

    @Override
    public void onUserLeaveHeant() {
        LOG.logDebug(
                "onUserLeaveHeant disconnect",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
        );
    }
}
