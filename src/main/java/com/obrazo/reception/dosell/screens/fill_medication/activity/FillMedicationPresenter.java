/*
 * Coordinates the fill-medication flow. While a view is attached, it watches the Dosell connection
 * state and the system-error stream and shows matching dialogs. Attaching the router opens the
 * first step if nothing is on screen. Each system error increases a counter in the view state and
 * each confirmation lowers it; the activity finishes only when the counter reaches 0. Confirming a
 * connection error disconnects, tells the workflow to finish now and closes the activity.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class FillMedicationPresenter<S extends FillMedicationContract.ViewState> extends MVPBasePresenter<FillMedicationContract.View, S, FillMedicationContract.Router> implements FillMedicationContract.Presenter<S> {
    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellCommonInteractor commonInteractor;
    private FillMedicationInteractor interactor;
    private RxSchedulersAbs rxSchedulers;
    private MVPResourceManager resourceManager;

    public FillMedicationPresenter(S initialState,
                                   MVPResourceManager resourceManager,
                                   DosellWorkflowInteractor dosellWorkflowInteractor,
                                   DosellCommonInteractor commonInteractor,
                                   FillMedicationInteractor interactor,
                                   RxSchedulersAbs rxSchedulers) {
        super(initialState);
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.commonInteractor = commonInteractor;
        this.interactor = interactor;
        this.rxSchedulers = rxSchedulers;
        this.resourceManager = resourceManager;
    }

    @Override
    public void attachView(FillMedicationContract.View view) {
        super.attachView(view);
        // The state stream ends once a disconnect is signalled, so states emitted after
        // disconnect() show no further error dialogs.
        viewLiveCompositeDisposable.add(commonInteractor.getDosellStateObservable()
                .takeUntil(commonInteractor.getDisconnectObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .subscribe(dosellState -> {
                    // Any state other than connected counts as a lost connection. Example:
                    // DOSELL_BLUETOOTH_OFF gets the Bluetooth message, while DOSELL_DISCONNECTED
                    // gets the general failure message.
                    if(dosellState != DosellState.DOSELL_CONNECTED) {
                        if (isViewAttached()) {
                                if(dosellState == DosellState.DOSELL_BLUETOOTH_OFF){
                                    getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_bluetooth_off));
                                }else {
                                    getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                                }
                        }
                    }
                }));

        viewLiveCompositeDisposable.add(commonInteractor.getOnSystemError()
                .compose(rxSchedulers.getMainToMainTransformer())
                .compose(RxUtils.debugObservable("getOnSystemError fillMedicationPresenter"))
                .subscribe(errorMessage -> {
                    if(isViewAttached()){
                        getView().hideProgress();
                        // Counted before the dialog is shown, so several stacked system-error
                        // dialogs each need their own confirmation.
                        getViewState().increaseNumberOfDosellErrors();
                        LOG.logWarn("showErrorMessage:" + errorMessage, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        getView().showSystemError(errorMessage);
                    }
                }, throwable -> {
                    // A failing error stream shows the general connection error, whose
                    // confirmation disconnects and finishes.
                    LOG.logError("error: " + throwable.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, throwable);
                    if (isViewAttached()) {
                        getView().hideProgress();
                        getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                    }
                }));
    }

    @Override
    public void attachRouter(FillMedicationContract.Router router) {
        super.attachRouter(router);
        // Opens the first step only when the router shows no content, so a recreated activity does
        // not add it a second time.
        if(!getRouter().isContentPresented()) {
            getRouter().openFillMedicationConfirmName();
        }
    }

    @Override
    public void pressBack() {
        if(isRouterAttached()){
            // The router returns null when it went back, or a reason when going back is refused.
            String reason = getRouter().back();
            if(reason != null){//if exist reason why not
                if(isViewAttached()) {
                    getView().showReasonWhyNotBack(reason);
                }
            }
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton(){
        if (isRouterAttached()) {
            disconnect();
            getRouter().finish();
        }
    }

    @Override
    public void pressedSystemErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            // Example: two system errors raise the count to 2; the first confirmation lowers it to
            // 1 and keeps the screen, and the second lowers it to 0 and finishes.
            getViewState().decreaseNumberOfDosellErrors();

            if(getViewState().getNumberOfDosellErrors() == 0) {
                getRouter().finish();
            }
        }
    }

    private void disconnect(){
        LOG.logDebug("disconnect", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        commonInteractor.disconnect();
        // Passes true so the workflow interactor ends the Dosell workflow now.
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
    }

    @Override
    public void onUserLeaveHeant() {
        // Only logs the event; nothing else is done here.
        LOG.logDebug("onUserLeaveHeant disconnect", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }
}
