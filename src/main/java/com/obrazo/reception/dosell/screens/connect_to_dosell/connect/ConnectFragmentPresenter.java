/*
 * Runs the screen that connects to a Dosell device. A connect request first passes permission and
 * location checks, then pushes true into connectSubject; the connect interactor turns that into
 * patient data. initSequences combines the device state stream with that patient data. Connection
 * states drive the progress indicator and error dialogs, while real patient data is paired with
 * the device status and routed to configuration or to the menu, unless a battery or system error
 * stops it. disconnect clears the view subscriptions, disconnects the device and rebuilds the
 * streams, so attachView must have run initSequences before realConnectToDosell uses the subject.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import android.Manifest;
import android.util.Log;

import androidx.core.os.BuildCompat;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractor;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ConnectFragmentPresenter<S extends ConnectFragmentContract.ViewState> extends MVPBasePresenter<ConnectFragmentContract.View, S, ConnectFragmentContract.Router> implements ConnectFragmentContract.Presenter<S> {
    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * Replaced by each initSequences call; emits true once a connect request has passed the
     * permission and location checks.
     */
    private PublishSubject<Boolean> connectSubject;

    private DosellInfoMapper dosellInfoMapper;
    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private ConnectToDosellInteractor interactor;
    private DosellCommonInteractor dosellCommonInteractor;
    /**
     * Last device status paired with mapped patient data, stored by the stream subscriber so
     * confirmSystemError can resume routing from it.
     */
    private DosellInfoContainer dosellInfoContainer;

    public ConnectFragmentPresenter(S initialState,
                                    DosellInfoMapper dosellInfoMapper,
                                    MVPResourceManager resourceManager,
                                    RxSchedulersAbs rxSchedulers,
                                    ConnectToDosellInteractor connectToDosellInteractor,
                                    DosellCommonInteractor dosellCommonInteractor) {
        super(initialState);

        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.interactor = connectToDosellInteractor;
        this.dosellCommonInteractor = dosellCommonInteractor;
    }

    @Override
    public void openInstructions() {
        if(isRouterAttached()){
            getRouter().openInstructions();
        }
    }

    @Override
    public void onPresenterCreated() {
        super.onPresenterCreated();
        // Starts the screen with no open device connection.
        dosellCommonInteractor.disconnect();
    }

    @Override
    public void handlePermissionSuccess() {
        if(isViewAttached()) {
            // Before Android 12 (S), a needed but disabled location setting shows the warning
            // instead of connecting; from S on it connects right away.
            if (!BuildCompat.isAtLeastS() && getView().isLocationEnablingNeeded()) {
                getView().showLocationEnablingWarning();//remind about this need
            } else {
                realConnectToDosell();
            }
        }
    }

    @Override
    public void handlePermissionFail(boolean showWarning) {
        if(isViewAttached()) {
            getView().showPermissionError(showWarning);
        }
    }

    @Override
    public void handlePositiveButtonClickOfWarningLocationPermissionDialog(boolean isDelete) {
        // When isDelete is true the user is sent to the app settings screen; otherwise the
        // permission request runs again and its return value is ignored.
        if(isDelete){
            if(isRouterAttached()) {
                getRouter().openApplicationSettings();
            }
        }else{
            checkPermissions();
        }
    }

    private boolean checkPermissions(){
        String[] arr;

        // From Android 12 the Bluetooth scan and connect runtime permissions are requested along
        // with both location permissions; earlier versions request location only.
        if(BuildCompat.isAtLeastS()){
            arr = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION//for request multiple permissions with result
            };
        }else{
            arr = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION//for request multiple permissions with result
            };
        }

        // Request code 1 is passed to the view; connectToDosell continues only when this returns
        // true.
        return getView().checkPermissions(arr, 1);
    }

    @Override
    public void handlePositiveButtonClickOnLocationEnablingDialog() {
        if(isRouterAttached()){
            getRouter().openLocationSettings();
        }
    }

    @Override
    public void cancelLoading() {
        // Tears down the running attempt and rebuilds fresh streams, so a later connect starts
        // clean.
        disconnect();
    }

    @Override
    public void confirmAuthErrorDialog(){
        if(isRouterAttached()){
            // An authorization failure leaves the screen instead of retrying.
            getRouter().back();
        }
    }

    @Override
    public void confirmBatteryErrorDialog(){
        disconnect();
    }

    @Override
    public void confirmSystemError() {
        // Reads the container stored by the stream subscriber, so a status must have arrived
        // before the system-error dialog can be confirmed.
        proceedDosellInfoStatus(dosellInfoContainer);
    }

    @Override
    public void connectToDosell(){
        if (isViewAttached()) {
            // When this is false the call stops here; connecting continues only through
            // handlePermissionSuccess.
            if(checkPermissions()){
                if(getView().isLocationEnablingNeeded()) {
                    getView().showLocationEnablingWarning();
                }else{
                    realConnectToDosell();
                }
            }
        }
    }

    private void realConnectToDosell(){
        // The doOnNext in initSequences shows progress for this true value, and the interactor
        // starts connecting.
        connectSubject.onNext(true);
    }


    @Override
    public void attachView(ConnectFragmentContract.View view) {
        super.attachView(view);
        initSequences();
    }

    @Override
    public void detachView() {
        Log.d("ConnectFragmentPres", "detachView");
        interactor.stopConnecting();
        // Stops the attempt and hides progress before the base detach, while getView still returns
        // the view.
        getView().hideProgress();
        super.detachView();
    }

    private void disconnect(){
        // Clearing first disposes the running combined stream, so state changes caused by the
        // disconnect below don't reach the old handler; initSequences then subscribes again with a
        // new subject.
        viewLiveCompositeDisposable.clear();
        dosellCommonInteractor.disconnect();
        initSequences();
    }

    private void initSequences() {
        connectSubject = PublishSubject.create();

        // startWith(false) gives the interactor an initial value that is not a click, and doOnNext
        // shows progress only for true. The outer startWith(PatientData.INITIAL) lets
        // combineLatest handle state changes before any patient data exists; the filter further
        // down drops that marker.
        Observable<PatientData> patientDataObservable = interactor.connectToDosell(connectSubject.startWith(false)
                .doOnNext(wasClicked -> {
                    if (wasClicked && isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress), true);
                    }
                }))
                .startWith(PatientData.INITIAL);

        // Patient data that passes the filter is mapped to view data. flatMap then pairs it with
        // every emission of the device status stream, giving one DosellInfoContainer per status.
        viewLiveCompositeDisposable.add(
                Observable.combineLatest(
                        dosellCommonInteractor.getDosellStateObservable(),
                        patientDataObservable,
                        ConnectDosellInfoContainer::new)
                        .compose(rxSchedulers.getMainToMainTransformer())
                        .doOnNext(container -> {
                            LOG.logInfo("presenter dosellState:" + container.dosellState, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            if (isViewAttached()) {
                                DosellState state = container.dosellState;
                                // Searching and connected keep the progress shown. Every other
                                // state hides it and shows at most one dialog. Example:
                                // DOSELL_SCAN_NOT_FOUND shows the cannot-find error and then calls
                                // disconnect.
                                if (state == DosellState.DOSELL_SEARCHING_AND_CONNECTING ||
                                        state == DosellState.DOSELL_CONNECTED) {
                                    getView().showProgress(resourceManager.getString(R.string.loading_progress), true);
                                }else{
                                    //hide progress
                                    getView().hideProgress();

                                    if(state == DosellState.DOSELL_BLUETOOTH_OFF){
                                        getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_bluetooth_off));
                                    }else if(state == DosellState.DOSELL_LOCATION_PERMISSION_NOT_GRANTED){
                                        getView().showPermissionError(false);
                                    }else if(state == DosellState.DOSELL_LOCATION_SERVICES_NOT_ENABLED){
                                        getView().showLocationEnablingWarning();
                                    }else if(state == DosellState.DOSELL_SCAN_NOT_FOUND){
                                        getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_can_not_find_any));
                                    }else if(state == DosellState.DOSELL_SCAN_UNEXPECTED_ERROR){
                                        getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_can_not_find_any));
                                    }else if (state == DosellState.DOSELL_DISCONNECTED) {
                                        getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                                    }else if (state == DosellState.DOSELL_NOT_AUTHORIZED) {
                                        getView().showAuthError();
                                    }

                                    // Only DOSELL_NOT_USED skips the teardown and rebuild; it just
                                    // hides the progress.
                                    if (state != DosellState.DOSELL_NOT_USED) {
                                        disconnect();
                                    }
                                }
                            }
                        })
                        .filter(container -> !container.patientData.isInitial())
                        .map(container -> dosellInfoMapper.getPatientViewData(container.patientData))
                        .flatMap(patientViewData -> dosellCommonInteractor.getDosellStatusObservable(), DosellInfoContainer::new)
                        .subscribe(container -> {
                            // Each status emission replaces the stored container.
                            dosellInfoContainer = container;

                            if (isViewAttached()) {
                                getView().hideProgress();
                            }

                            // take(1) shows at most one system-error message for this status.
                            dosellCommonInteractor.getOnSystemError(container.dosellStatus)
                                    .take(1)
                                    .subscribe(message -> {
                                        if (isViewAttached()) {
                                            getView().showSystemError(message);
                                        }
                                    });

                            // Routing goes on at once only when the system status equals 0; any
                            // other value waits for the system-error dialog, whose confirmation
                            // calls confirmSystemError.
                            if(container.dosellStatus.getSystemStatus() == 0){
                                proceedDosellInfoStatus(container);
                            }
                        }, throwable -> {
                            // A stream error is logged and shown, and disconnect rebuilds the
                            // streams so the user can try again.
                            LOG.logError("throwable: " + throwable.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,
                                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, throwable);
                            if (isViewAttached()) {
                                getView().hideProgress();
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            }
                            disconnect();
                        }));
    }

    private void proceedDosellInfoStatus(DosellInfoContainer container){
        // A depleted battery blocks routing and shows a dialog whose confirmation disconnects.
        // Otherwise empty patient view data opens configuration and non-empty data opens the
        // Dosell menu.
        if (container.dosellStatus.getBatteryLevel() == Dosell.BatteryLevel.Depleted){
            if(isViewAttached()){
                getView().showBatteryDepletedError(resourceManager.getString(R.string.batteries_are_depleted_error));
            }
        } else {
            if(isRouterAttached()) {
                if (container.patientViewData.isEmpty()) {
                    getRouter().openConfigurationDosell();
                } else {
                    getRouter().openDosellMenu();
                }
            }
        }
    }

    /**
     * Holds the latest device state with the latest patient data, built by combineLatest each time
     * either changes.
     */
    private static class ConnectDosellInfoContainer{
        DosellState dosellState;
        PatientData patientData;

        ConnectDosellInfoContainer(DosellState dosellState, PatientData patientData) {
            this.dosellState = dosellState;
            this.patientData = patientData;
        }
    }

    /**
     * Holds mapped patient view data with one device status, as used for routing.
     */
    private static class DosellInfoContainer{
        PatientViewData patientViewData;
        Dosell.DosellStatus dosellStatus;

        DosellInfoContainer(PatientViewData patientViewData, Dosell.DosellStatus dosellStatus) {
            this.patientViewData = patientViewData;
            this.dosellStatus = dosellStatus;
        }
    }
}
