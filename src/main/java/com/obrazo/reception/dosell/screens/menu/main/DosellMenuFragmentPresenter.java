/*
 * Feeds the main Dosell menu screen. While a view is attached it keeps two subscriptions: one maps
 * patient updates to a name, and one relays the next dispensing time text. Both end when the
 * common interactor reports a disconnect. Stream failures are logged and, unless they are a BLE
 * disconnect, shown as a generic error; confirming that error finishes the workflow, disconnects
 * and sends the router back.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

/**
 * Shows the patient and the next dispensing time while the menu is visible, and hands the menu
 * actions to the router.
 */
public class DosellMenuFragmentPresenter<S extends DosellMenuFragmentContract.ViewState>
        extends MVPBasePresenter<DosellMenuFragmentContract.View, S, DosellMenuFragmentContract.Router>
        implements DosellMenuFragmentContract.Presenter<S> {

    /**
     * Instance field pointing at the shared logger singleton.
     */
    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private final DosellCommonInteractor commonInteractor;
    private final MVPResourceManager resourceManager;
    private final RxSchedulersAbs rxSchedulers;
    private final DosellMenuFragmentInteractor interactor;
    private final DosellWorkflowInteractor dosellWorkflowInteractor;
    private final DosellInfoMapper dosellInfoMapper;

    public DosellMenuFragmentPresenter(S viewState,
                                       DosellCommonInteractor commonInteractor,
                                       MVPResourceManager resourceManager,
                                       RxSchedulersAbs rxSchedulers,
                                       DosellMenuFragmentInteractor interactor,
                                       DosellWorkflowInteractor dosellWorkflowInteractor,
                                       DosellInfoMapper dosellInfoMapper) {
        super(viewState);
        this.commonInteractor = commonInteractor;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.dosellInfoMapper = dosellInfoMapper;
    }

    @Override
    public void attachView(DosellMenuFragmentContract.View view) {
        super.attachView(view);
        // Both subscriptions go into viewLiveCompositeDisposable from the base presenter.
        // takeUntil completes a stream as soon as the disconnect observable emits, so no update is
        // shown after the link drops.
        viewLiveCompositeDisposable.add(commonInteractor.getPatientObservable()
                .takeUntil(commonInteractor.getDisconnectObservable())
                .map(dosellInfoMapper::getPatientViewData)
                .compose(rxSchedulers.getMainToMainTransformer())
                .subscribe(patient -> {
                    // The attachment check guards against an emission that arrives after the view
                    // has gone.
                    if (isViewAttached()) {
                        getView().showPatientName(patient.getFullName());
                    }
                }, this::onError));
        // The dispensing time arrives as ready-made text from the screen interactor, so no mapper
        // step is needed.
        viewLiveCompositeDisposable.add(interactor.getNextDispensingTimeText()
                .takeUntil(commonInteractor.getDisconnectObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .subscribe(text -> {
                    if (isViewAttached()) {
                        getView().showNextDispensingTime(text);
                    }
                }, this::onError));
    }

    private void onError(Throwable e) {
        // Every error is logged with the class name, line number and thread name from LogUtils
        // before the code decides whether to show it.
        LOG.logError("error: " + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
        // A lost connection is reported by the host activity, which watches the connection state.
        if (isViewAttached() && !(e instanceof BleDisconnectedException)) {
            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
        }
    }

    @Override
    public void openFillMedication() {
        // With no router attached the tap is dropped; the same rule holds for the other three
        // actions.
        if (isRouterAttached()) {
            getRouter().openFillMedication();
        }
    }

    @Override
    public void openConfiguration() {
        if (isRouterAttached()) {
            getRouter().openConfiguration();
        }
    }

    @Override
    public void openManuals() {
        if (isRouterAttached()) {
            getRouter().openManuals();
        }
    }

    @Override
    public void unloadStrip() {
        if (isRouterAttached()) {
            // Unloading a strip starts by opening the hatch; the presenter does no device work
            // itself.
            getRouter().openHatch();
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            // The three steps run only with a router attached: the workflow is flagged to finish
            // now, the device connection is dropped, then the router goes back. Without a router
            // none of them happen, so the connection stays up.
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            commonInteractor.disconnect();
            getRouter().back();
        }
    }
}
