/*
 * Drives the strip-loading screen for a Dosell device. When the user confirms, an Rx chain built
 * in initSequences may first write the first and last dispense dates, then sends the Load command.
 * It then reacts to each device status: it prompts to close the hatch, checks the next dispensing
 * time, starts dispensing once the cover is closed, and reports success or failure. loadSubject is
 * the trigger, and presenterLiveCompositeDisposable holds the one live chain, which the failure
 * paths clear and build again. Each outcome is also kept in loadStripState so attachView can
 * replay it on a view that was detached when it happened.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.CoverStatus;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.DispenseControl;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.DispenseStatus;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.LoadControl;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.LoadStatus;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class LoadStripPresenter<S extends LoadStripContract.ViewState> extends MVPBasePresenter<LoadStripContract.View, S, LoadStripContract.Router>
        implements LoadStripContract.Presenter<S> {

    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    private RxSchedulersAbs rxSchedulers;

    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellCommonInteractor commonInteractor;
    private LoadStripInteractor interactor;
    private MVPResourceManager resourceManager;

    /**
     * Last outcome of the load flow, written only through setLoadStripState. attachView replays it
     * once and then resets it to null, so a stored state is shown at most once on reattach.
     */
    private LoadStripState loadStripState;
    private DosellInfoMapper dosellInfoMapper;
    /**
     * Trigger for the load chain; confirmPositive emits into it. A BehaviorSubject replays its
     * latest value to a new subscriber, so the reset paths replace it with a fresh one before
     * calling initSequences again; reusing the old one would restart the load at once.
     */
    private BehaviorSubject<Boolean> loadSubject = BehaviorSubject.create();

    public LoadStripPresenter(S viewState,
                              MVPResourceManager resourceManager,
                              RxSchedulersAbs rxSchedulers,
                              DosellWorkflowInteractor dosellWorkflowInteractor,
                              DosellCommonInteractor dosellCommonInteractor,
                              LoadStripInteractor interactor,
                              DosellInfoMapper dosellInfoMapper
    ) {
        super(viewState);

        this.rxSchedulers = rxSchedulers;

        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.commonInteractor = dosellCommonInteractor;
        this.interactor = interactor;
        this.resourceManager = resourceManager;
        this.dosellInfoMapper = dosellInfoMapper;
    }

    @Override
    public void onPresenterCreated() {
        super.onPresenterCreated();

        LOG.logDebug("onPresenterCreated", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // The chain is built per presenter, not per view attach, so it keeps running and recording
        // state while the view is detached.
        initSequences();
    }

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();

        LOG.logDebug("onPresenterDestroy", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void attachView(LoadStripContract.View view) {
        super.attachView(view);

        LOG.logInfo("attachView, loadStripState:" + this.loadStripState, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Clears any progress left on the view before the stored state, if any, draws its own
        // dialog.
        getView().hideProgress();

        String title = null;
        String infoDescription = null;
        String confirmDescription = null;
        int illustrationsResId = 0;

        // Operation types other than 0, 1 and 2 leave the three texts null and pass 0 as the
        // illustration resource.
        switch (getViewState().getMedicalOperationType()) {
            case 0: // load
                title = resourceManager.getString(R.string.insert_new_strip);
                infoDescription = resourceManager.getString(R.string.dialog_title_load_strip);
                confirmDescription = resourceManager.getString(R.string.dialog_message_load_strip);
                illustrationsResId = R.raw.load_strip;
                break;

            case 1: // splice
                title = resourceManager.getString(R.string.splice_current_strip);
                infoDescription = resourceManager.getString(R.string.dialog_title_load_strip_for_splicing);
                confirmDescription = resourceManager.getString(R.string.dialog_message_load_strip_for_splicing);
                illustrationsResId = R.raw.load_strip;
                break;

            case 2: // reload
                title = resourceManager.getString(R.string.reloading_strip);
                infoDescription = resourceManager.getString(R.string.dialog_title_load_strip_for_reload);
                confirmDescription = resourceManager.getString(R.string.dialog_message_load_strip_for_reload);
                illustrationsResId = R.raw.load_strip;
                break;
        }

        getView().showTitle(title);
        getView().showInfoDescription(infoDescription);
        getView().showConfirmDescription(confirmDescription);
        getView().loadInstructions(illustrationsResId);

        // Replays the outcome that the chain recorded, so a view attached after, for example, the
        // device reported Loaded with the cover open still shows the close-hatch dialog.
        if (loadStripState != null) {

            switch (loadStripState) {

                case DialogToCloseHatch:
                    getView().showDialogToCloseHatch();
                    break;

                case ErrorAboutNextDispenseTime:
                    getView().hideDialogToCloseHatch();
                    getView().showErrorAboutNextDispenseTime();
                    break;

                case ErrorAboutLoadingFailed:
                    getView().hideDialogToCloseHatch();
                    getView().showErrorAboutLoadingFailed();
                    break;

                case HatchIsClosed:
                    getView().hideDialogToCloseHatch();
                    getView().hideProgress();
                    getView().showProgressWithButton(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading),
                            resourceManager.getString(android.R.string.ok));
                    break;

                case SuccessLoadStrip:
                    getView().hideDialogToCloseHatch();
                    getView().showSuccessLoadStripDialog(
                            resourceManager.getString(R.string.dialog_message_load_refill_strip_complete, dosellInfoMapper.getFullNextDispensingTime(getViewState().getNextDispensingTime())));
                    break;

                case Progress:
                    getView().hideDialogToCloseHatch();
                    getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading));
                    break;

                case UnexpectedDosellError:
                    getView().hideDialogToCloseHatch();
                    getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    break;
            }

            // reset state
            setLoadStripState(null);
        }
    }

    @Override
    public void confirmPositive() {
        // Progress is shown here at once and again by the chain's doOnNext when the emission
        // arrives; both set the Progress state.
        if (isViewAttached()) getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading));
        setLoadStripState(LoadStripState.Progress);
        // Starts the chain built in initSequences. If no chain is subscribed, for example after
        // the success or error path, the subject only stores the value.
        loadSubject.onNext(true);
    }

    @Override
    public void confirmNegative() {
        if (isRouterAttached()) getRouter().back();
    }

    @Override
    public void confirmSuccessLoadStrip() {
        if (isRouterAttached()) getRouter().backToMenu();
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            // Raises the workflow's finish flag and drops the device connection before the router
            // closes the screen.
            disconnect();
            getRouter().finish();
        }
    }

    @Override
    public void pressedProgressDialogButton() {
        if (isRouterAttached()) getRouter().backToMenu();
    }

    @Override
    public void pressedCancelErrorDialogAboutNextDispenseTime() {
        if (isRouterAttached()) getRouter().backToMenu();
    }

    /**
     * Sets the workflow's finish-now flag first, then disconnects through the common interactor.
     */
    private void disconnect() {
        LOG.logDebug("disconnect", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
        commonInteractor.disconnect();
    }

    private void initSequences() {
        LOG.logDebug("initSequences", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Each emission on the loadSubject current at build time shows progress and enters
        // Progress. The trigger stream ends when the common interactor's disconnect observable
        // emits.
        Observable<Boolean> loadStripStepSequence = loadSubject
                .compose(rxSchedulers.getMainToMainTransformer())
                .takeUntil(commonInteractor.getDisconnectObservable())
                .doOnNext(aBoolean -> {
                    if (isViewAttached()) getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading));
                    setLoadStripState(LoadStripState.Progress);
                });

        // The branch is picked once, when the chain is built, from whether the first date is
        // non-null and non-zero and whether the last date is non-null. The dates are read inside
        // the lambdas, at emission time. Example: first = 0 and last = null skips both updates and
        // sends Load directly.
        final Observable<LoadControl> loadControlObservable;
        // in case of load strip we need to set first and last dispense date before loading command
        if (getViewState().getDateTimeOfFirstSatchet() != null && getViewState().getDateTimeOfFirstSatchet() != 0) {
            // Both dates set: the first date, then the last date, then Load, each step starting
            // only after the previous one emits.
            if (getViewState().getDateOfLastSatchet() != null) {
                loadControlObservable = loadStripStepSequence
                        .flatMap(ignored -> commonInteractor
                                .updateFirstDispenseDate(getViewState().getDateTimeOfFirstSatchet())
                                .flatMap(ignored2 -> commonInteractor
                                        .updateLastDispenseDate(getViewState().getDateOfLastSatchet())
                                        .flatMap(ignored3 -> commonInteractor
                                                .setLoadControl(LoadControl.Load))
                                )
                        );
            } else {
                loadControlObservable = loadStripStepSequence
                        .flatMap(ignored -> commonInteractor
                                .updateFirstDispenseDate(getViewState().getDateTimeOfFirstSatchet())
                                .flatMap(ignored2 -> commonInteractor
                                        .setLoadControl(LoadControl.Load)
                                )
                        );
            }
        } else if (getViewState().getDateOfLastSatchet() != null) {
            // A null or zero first date is not written even when the last date is set.
            loadControlObservable = loadStripStepSequence
                    .flatMap(ignored -> commonInteractor
                            .updateLastDispenseDate(getViewState().getDateOfLastSatchet())
                            .flatMap(ignored3 -> commonInteractor
                                    .setLoadControl(LoadControl.Load))
                    );
        } else {
            loadControlObservable = loadStripStepSequence
                    .flatMap(ignored -> commonInteractor
                            .setLoadControl(LoadControl.Load));
        }

        // Once Load has been sent, the two status observables are merged, so every status either
        // one emits goes through the handler below.
        presenterLiveCompositeDisposable.add(loadControlObservable
                .flatMap(ignored -> Observable.merge(
                        commonInteractor.subscribeOnChangesDosellStatusObservable(),
                        commonInteractor.getDosellStatusObservable()
                ))
                .compose(rxSchedulers.getMainToMainTransformer())
                .flatMap(dosellStatus -> {
                            // A Loading status only drives the hatch prompt and emits nothing
                            // downstream. Any cover status other than Open is handled as closed
                            // and shows progress with an OK button.
                            if (dosellStatus.getLoadStatus() == LoadStatus.Loading) {
                                if (dosellStatus.getCoverStatus() == CoverStatus.Open) {
                                    if (isViewAttached()) {
                                        getView().showDialogToCloseHatch();
                                    }
                                    setLoadStripState(LoadStripState.DialogToCloseHatch);
                                } else {
                                    setLoadStripState(LoadStripState.HatchIsClosed);
                                    if (isViewAttached()) {
                                        getView().hideDialogToCloseHatch();
                                        getView().hideProgress();
                                        getView().showProgressWithButton(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading),
                                                resourceManager.getString(android.R.string.ok));
                                    }
                                }
                                return Observable.empty();
                            } else if (dosellStatus.getLoadStatus() == LoadStatus.Loaded) {
                                // get next dispensing time
                                return commonInteractor
                                        .getNextDispensingTimeObservable()
                                        .doOnNext(nextDispensingTime -> {
                                            // A next dispensing time at or before now is an error:
                                            // 1000 with now at 2000 fails, and so does a value
                                            // equal to now. The flow is then reset so a later
                                            // confirmPositive can start it again.
                                            if (nextDispensingTime <= System.currentTimeMillis()) {
                                                if (isViewAttached()) {
                                                    getView().hideProgress();
                                                    getView().showErrorAboutNextDispenseTime();
                                                }
                                                setLoadStripState(LoadStripState.ErrorAboutNextDispenseTime);

                                                // Disposes this same chain, including the
                                                // subscription that is running this callback.
                                                presenterLiveCompositeDisposable.clear();

                                                // reset load flow
                                                loadSubject = BehaviorSubject.create();
                                                // Builds a fresh chain on the new subject. The field
                                                // must be replaced first, since initSequences
                                                // subscribes to whatever loadSubject holds at that
                                                // moment.
                                                initSequences();
                                            } else {
                                                // Stored for the success dialog, which formats it
                                                // through dosellInfoMapper, and saved with the view
                                                // state.
                                                getViewState().setNextDispensingTime(nextDispensingTime);
                                            }
                                        })
                                        .flatMap(ignored -> Observable.merge(
                                                commonInteractor.subscribeOnChangesDosellStatusObservable(),
                                                commonInteractor.getDosellStatusObservable()
                                        ))
                                        .compose(rxSchedulers.getMainToMainTransformer());
                            } else if (dosellStatus.getLoadStatus() == LoadStatus.Unloading) {
                                // Unloading is passed on unchanged so the last step can report the
                                // failure. Any other load status is dropped here.
                                return Observable.just(dosellStatus);
                            }

                            return Observable.empty();
                        }
                )
                .doOnNext(dosellStatus -> {
                    // Success is any status that is not Unloading and whose dispense status is
                    // Started; it comes only from the Loaded branch's inner status stream.
                    if (dosellStatus.getLoadStatus() != LoadStatus.Unloading) {
                        if (dosellStatus.getDispenseStatus() == DispenseStatus.Started) {
                            if (isViewAttached()) {
                                getView().hideProgress();
                                getView().hideDialogToCloseHatch();
                                getView().showSuccessLoadStripDialog(
                                        resourceManager.getString(R.string.dialog_message_load_refill_strip_complete, dosellInfoMapper.getFullNextDispensingTime(getViewState().getNextDispensingTime())));
                            }
                            setLoadStripState(LoadStripState.SuccessLoadStrip);

                            // Ends the chain. Unlike the failure paths, no new chain is built
                            // here, so the fresh subject has no subscriber.
                            presenterLiveCompositeDisposable.clear();

                            // reset load flow
                            loadSubject = BehaviorSubject.create();
                        }
                    }
                })
                .flatMap(dosellStatus -> {
                    // Unloading means loading failed. The error is shown, the state stored and the
                    // flow rebuilt, in the same order as the past-dispense-time case.
                    if (dosellStatus.getLoadStatus() == LoadStatus.Unloading) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().showErrorAboutLoadingFailed();
                        }
                        setLoadStripState(LoadStripState.ErrorAboutLoadingFailed);

                        presenterLiveCompositeDisposable.clear();

                        // reset load flow
                        loadSubject = BehaviorSubject.create();
                        initSequences();
                    } else if (dosellStatus.getCoverStatus() == CoverStatus.Closed) {
                        // A status reaching here with the cover Closed sends
                        // DispenseControl.Start; this repeats for each such status. Other cover
                        // states emit nothing.
                        return commonInteractor
                                .setDispenseControl(DispenseControl.Start);
                    }
                    return Observable.empty();
                })
                .doFinally(() -> {
                    // Runs on completion, on error or on disposal, including the clear() calls
                    // above.
                    if (isViewAttached()) getView().hideProgress();
                })
                .subscribe(ignored -> {
                }, e -> {
                    // Any error ends the chain, and it is not rebuilt here, so no chain listens to
                    // loadSubject afterwards.
                    LOG.logError("error:" + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);

                    if (isViewAttached()) {
                        getView().hideProgress();
                        // A BLE disconnect gets no error dialog and clears the pending state, as
                        // it does with no view attached.
                        if (!(e instanceof BleDisconnectedException)) {
                            getView().showError(
                                    resourceManager.getString(R.string.dialog_message_dosell_unexpected_error)
                            );
                            setLoadStripState(LoadStripState.UnexpectedDosellError);
                        } else {
                            setLoadStripState(null);
                        }
                    } else {
                        // Without a view the outcome is only stored, and attachView shows it
                        // later.
                        if (!(e instanceof BleDisconnectedException))
                            setLoadStripState(LoadStripState.UnexpectedDosellError);
                        else
                            setLoadStripState(null);
                    }

                }));
    }

    /**
     * The only writer of loadStripState; it logs both the previous and the new value.
     */
    private void setLoadStripState(LoadStripState loadStripState) {
        LOG.logInfo("setLoadStripState:" + loadStripState + ", prev:" + this.loadStripState,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        this.loadStripState = loadStripState;
    }
}
