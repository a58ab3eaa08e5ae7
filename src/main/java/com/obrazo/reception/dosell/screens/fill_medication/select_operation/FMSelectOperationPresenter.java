/*
 * Presenter for the operation-picker screen that decides which strip operations to offer from the
 * device's load status and forwards the user's choice to the router. On view attach it subscribes
 * to the current status and to later status changes, showing progress until the first status or
 * error arrives. Each status then refreshes the view's option list, so the offered operations
 * follow the device state while the view is attached.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;

public class FMSelectOperationPresenter<S extends FMSelectOperationContract.ViewState> extends MVPBasePresenter<FMSelectOperationContract.View, S, FMSelectOperationContract.Router> implements
        FMSelectOperationContract.Presenter<S> {

    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private RxSchedulersAbs rxSchedulers;
    private FMSelectOperationInteractor interactor;
    private DosellCommonInteractor commonInteractor;
    private MVPResourceManager resourceManager;

    public FMSelectOperationPresenter(S viewState,
                                      RxSchedulersAbs rxSchedulers,
                                      MVPResourceManager resourceManager,
                                      FMSelectOperationInteractor interactor,
                                      DosellCommonInteractor commonInteractor) {
        super(viewState);
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
        this.commonInteractor = commonInteractor;
        this.resourceManager = resourceManager;
    }

    /**
     * If no router is attached, the choice is dropped silently.
     */
    @Override
    public void selectOperation(int operationType) {
        if (isRouterAttached()) {
            getRouter().forward(operationType);
        }
    }

    @Override
    public void attachView(FMSelectOperationContract.View view) {
        super.attachView(view);
        // Merges the change stream with the current-status stream so the view gets the present
        // status and every later change through one subscriber. The subscription is stored in
        // viewLiveCompositeDisposable with the view's other live subscriptions.
        viewLiveCompositeDisposable.add(
                Observable.merge(commonInteractor.subscribeOnChangesDosellStatusObservable(), commonInteractor.getDosellStatusObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .compose(RxUtils.debugObservable("dosellStatus"))
                .doOnSubscribe(disposable -> {
                    if (isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                    }
                })
                .subscribe(dosellStatus -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // Insert-new-strip is offered only when the strip is neither Loaded nor
                        // Loading; otherwise only splice and reload remain. These labels are the
                        // texts the fragment maps back to codes 1 and 2.
                        if (dosellStatus.getLoadStatus() != Dosell.LoadStatus.Loaded &&
                                dosellStatus.getLoadStatus() != Dosell.LoadStatus.Loading) {
                            getView().showOperations(new String[]{
                                    resourceManager.getString(R.string.insert_new_strip),
                                    resourceManager.getString(R.string.splice_current_strip),
                                    resourceManager.getString(R.string.reload_previous_strip)
                            });
                        } else {
                            getView().showOperations(new String[]{
                                    resourceManager.getString(R.string.splice_current_strip),
                                    resourceManager.getString(R.string.reload_previous_strip)
                            });
                        }
                    }
                }, throwable -> {
                    // An error ends the merged stream under Rx rules, so no further status updates
                    // arrive for this attachment after it is logged.
                    LOG.logError("error:" + throwable.getMessage(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.GENERAL,
                            LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE,
                            throwable);
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // A Bluetooth disconnect only hides the progress; every other error also
                        // shows the generic unexpected-error message.
                        if (!(throwable instanceof BleDisconnectedException)) {
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                        }
                    }
                })
        );
    }

}
