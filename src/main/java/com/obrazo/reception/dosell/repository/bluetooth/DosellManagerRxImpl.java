/*
 * Manages one Bluetooth LE device session through RxAndroidBle. connect() scans for the first
 * device whose advertised name matches, opens a shared connection with service discovery, and
 * reports progress and failures as DosellState values on a relay that callers observe. Every read,
 * write and notification method chains on the shared connectionAndServicesObservable: it looks up
 * a characteristic, reads it (or writes it and reads it back) and decodes the bytes through the
 * Dosell helper. Before connect(), and after disconnect() or the end of the connection, that field
 * is an empty stream, so methods called then complete without emitting. disconnect() fires
 * disconnectSubject, disposes the subscriptions and resets the state, while disposeConnect and
 * disposeScan clear the shared fields when their streams finish.
 */
package com.obrazo.reception.dosell.repository.bluetooth;

import android.content.Context;

import androidx.core.util.Pair;

import com.jakewharton.rx.ReplayingShare;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.polidea.rxandroidble2.LogConstants;
import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException;
import com.polidea.rxandroidble2.exceptions.BleConflictingNotificationAlreadySetException;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.bluetooth.exception.DosellException;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.RxSchedulersAbs;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.CAREGIVER_TOKEN_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.CONTROL_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.CURRENT_TIME_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.FACTORY_RESET_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.FIRST_DISPENSE_DATE_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.LAST_DISPENSE_DATE_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.NEXT_DISPENSE_TIME_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.PATIENT_BIRTHDAY_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.PATIENT_FIRST_NAME_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.PATIENT_LAST_NAME_CHARACTERISTIC;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.SERVICE_1;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.SERVICE_2;
import static com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell.STATUS_CHARACTERISTIC;
import static com.obrazo.reception.util.RxUtils.debugObservable;
import static com.obrazo.reception.util.RxUtils.debugSingle;

/**
 * Holds one device session at a time in fields. connect() fills bleDevice, the shared connection
 * stream and three subscription handles, and disposeConnect() and disposeScan() clear them. A
 * second connect() while a session is active simply overwrites these fields.
 */
public class DosellManagerRxImpl implements DosellManager {

    /**
     * Seconds to wait for the first matching scan result. If none arrives in time, the scan fails
     * with a TimeoutException and the state becomes DOSELL_SCAN_NOT_FOUND.
     */
    private static final int SCAN_TIMEOUT = 30;

    /**
     * Set by connect() from the first scan result and dereferenced by prepareConnectionObservable,
     * so it must be set before a connection stream is built; disposeConnect sets it back to null.
     */
    private RxBleDevice bleDevice;
    /**
     * Shared pairs of connection and discovered services. Every getter and update method except
     * getPatientObservable reads this field once, when it is called, and chains on that value. A
     * stream built while the field is still Observable.empty() therefore completes at once with no
     * value, even if a connection comes up later. connect() replaces the field with a view of the
     * live connection in which errors are swallowed.
     */
    private Observable<Pair<RxBleConnection, RxBleDeviceServices>> connectionAndServicesObservable = Observable.empty();

    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * Fired by disconnect() to end the connection stream through takeUntil. Being a PublishSubject
     * it keeps no value, so it ends only streams that are subscribed at that moment; a connection
     * opened afterwards is not affected by an earlier disconnect.
     */
    private PublishSubject<Boolean> disconnectSubject = PublishSubject.create();
    /**
     * Starts with true, so getPatientObservable reads the patient as soon as it is subscribed.
     * reset() pushes true again after a successful reset to trigger a fresh read.
     */
    private BehaviorSubject<Boolean> updatePatientSubject = BehaviorSubject.createDefault(true);


    private Dosell dosell;
    private RxBleClient bleClient;
    /**
     * Current connection state. A relay never terminates, so every failure is turned into a
     * DosellState value instead of a stream error, and each new subscriber receives the latest
     * value first.
     */
    private BehaviorRelay<DosellState> dosellStateBehaviorRelay;
    private ScanSettings scanSettings;

    /**
     * Built once in the constructor with a single filter on the device name; connect() copies it
     * into an array for every scan.
     */
    private List<ScanFilter> scanFilters;

    /**
     * Used to encode patient names and to decode every string read back from the device.
     */
    private Charset charsetDefault = StandardCharsets.UTF_8;

    /**
     * One-character string made of a single zero byte; readStringFromBytes removes every
     * occurrence of it from the decoded text.
     */
    private String zeroString = new String(new byte[]{0});

    /**
     * Subscription that keeps the connection alive and publishes DOSELL_CONNECTED or an error
     * state. When it is disposed, or the connection stream ends, doFinally runs disposeConnect.
     */
    private Disposable connectionAndServicesDisposable;
    /**
     * Handle of the characteristic check that connect() starts alongside the connection.
     */
    private Disposable canUseFirstTimeDateCharacteristicDisposable;

    /**
     * Live scan handle. disposeScan and disposeConnect both set it to null, so a non-null value
     * means a scan was started and has not been seen to finish.
     */
    private Disposable scanDisposable;

    private RxSchedulersAbs rxSchedulers;

    /**
     * Result of the characteristic check in connect(). It is false until that check finds the
     * characteristic, and disconnect() and disposeConnect() leave it unchanged.
     */
    private Boolean canUseFirstTimeDateCharacteristic = false;

    /**
     * Creates the BLE client from the context, installs the RxJava error handler, starts the state
     * at DOSELL_NOT_USED, and builds the scan settings and the name filter that connect() uses.
     */
    public DosellManagerRxImpl(Context context, RxSchedulersAbs rxSchedulers) {
        LOG.logDebug("call constructor",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Undeliverable BLE errors are ignored, everything else is rethrown
        RxJavaPlugins.setErrorHandler(e -> {
            // The handler is set on RxJavaPlugins, so it applies to the whole process, and each
            // new manager replaces whatever handler was installed before. Only an undeliverable
            // error whose cause is a BleException returns here; any other error is thrown from the
            // handler.
            if (e instanceof UndeliverableException && e.getCause() instanceof BleException) {
                return;
            }
            throw (Exception) e;
        });

        // Supplies the scan device name and the encoders and decoders for every device value used
        // below.
        dosell = new Dosell();
        bleClient = RxBleClient.create(context);
        this.rxSchedulers = rxSchedulers;
        // updateLogOptions is static, so this VERBOSE level applies to every RxAndroidBle client
        // in the process, not only to this one.
        RxBleClient.updateLogOptions(new LogOptions.Builder()
                .setLogLevel(LogConstants.VERBOSE)
                .build());
        // The default value means subscribers see DOSELL_NOT_USED before connect() is ever called.
        dosellStateBehaviorRelay = BehaviorRelay.createDefault(DosellState.DOSELL_NOT_USED);
        // Low-latency mode scans most often, and ALL_MATCHES reports each advertisement that
        // passes the filter. connect() keeps only the first one through take(1).
        scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();
        scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Only devices that advertise the name returned by getDeviceName() pass the scan.
        scanFilters.add(builder.setDeviceName(dosell.getDeviceName()).build());
    }

    /**
     * Concatenates stack frames for a log message with no separator between them; an empty array
     * gives an empty string.
     */
    private String logstacktrace(StackTraceElement[] stackTraceElements) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement traceElement : stackTraceElements) {
            builder.append(traceElement);
        }
        return builder.toString();
    }

    /**
     * Concatenates the toString() values of the suppressed throwables with no separator; an empty
     * array gives an empty string.
     */
    private String logthrowables(Throwable[] throwables) {
        StringBuilder builder = new StringBuilder();
        for (Throwable throwable : throwables) {
            builder.append(throwable);
        }
        return builder.toString();
    }

    @Override
    public void connect() {
        // Published before the scan starts, so observers see the searching state before any scan
        // result or error arrives.
        dosellStateBehaviorRelay.accept(DosellState.DOSELL_SEARCHING_AND_CONNECTING);
        // take(1) keeps the first matching device and completes, which stops the scan. The timeout
        // sits after take(1), so it fails with TimeoutException only when no result comes within
        // SCAN_TIMEOUT seconds. doFinally clears scanDisposable on completion, error or dispose.
        // doOnNext stores the device before the subscriber below builds the connection on it. Scan
        // errors reach the second callback; connection errors reach the inner one.
        scanDisposable = bleClient.scanBleDevices(scanSettings, scanFilters.toArray(new ScanFilter[0]))
                .compose(debugObservable("scanDisposable in connect"))
                .take(1)
                .timeout(SCAN_TIMEOUT, TimeUnit.SECONDS)
                .doFinally(this::disposeScan)
                .doOnNext(scanResult -> bleDevice = scanResult.getBleDevice())
                .compose(debugObservable("scanDisposable in connect after take(1)"))
                .subscribe(scanResult -> {
                            // Built only after doOnNext has set bleDevice. The returned stream is
                            // cold: nothing connects until the first subscription below.
                            Observable<Pair<RxBleConnection, RxBleDeviceServices>> connectionObs = prepareConnectionObservable();
                            // Getters see this copy, in which a connection error turns into plain
                            // completion, so their streams end quietly instead of failing. Only
                            // the subscription on the raw connectionObs further down maps errors
                            // to a state.
                            connectionAndServicesObservable = connectionObs.onErrorResumeNext(
                                    (Function<Throwable, ObservableSource<Pair<RxBleConnection, RxBleDeviceServices>>>) throwable -> Observable.empty());
                            // As the first subscriber of the shared stream, this is what opens the
                            // connection. For each emitted pair it looks up the
                            // first-dispense-date characteristic in SERVICE_2; a lookup error goes
                            // to the error callback and sets the flag to false.
                            canUseFirstTimeDateCharacteristicDisposable = connectionAndServicesObservable.flatMapSingle(rxBleConnectionRxBleDeviceServicesPair -> rxBleConnectionRxBleDeviceServicesPair.second
                                    .getCharacteristic(SERVICE_2, FIRST_DISPENSE_DATE_CHARACTERISTIC)).doOnError(throwable -> LOG.logError("DosellManagerRx exception - error on getting first dispense characteristic",
                                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, throwable))
                                    .subscribe(characteristic -> {
                                        // A Single in RxJava 2 cannot emit null, so reaching this
                                        // callback always sets the flag to true.
                                        canUseFirstTimeDateCharacteristic = characteristic != null;
                                        LOG.logDebug("DosellManagerRx - First dispense characteristic found, canUseFirstTimeDateCharacteristic: " + canUseFirstTimeDateCharacteristic, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                                LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                    }, throwable -> {
                                        canUseFirstTimeDateCharacteristic = false;
                                        LOG.logDebug("DosellManagerRx - First dispense characteristic not found", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                                LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                    });


                            // Second subscriber of the same shared stream, so it reuses the
                            // connection opened above and receives its latest pair instead of
                            // opening another connection. It subscribes to connectionObs rather
                            // than the error-swallowing copy, so failures reach the error callback
                            // and become a state.
                            connectionAndServicesDisposable = connectionObs
                                    .doFinally(this::disposeConnect)
                                    .compose(debugObservable("connectionAndServicesObservable"))
                                    .subscribe(rxBleConnectionRxBleDeviceServicesPair -> {
                                                // establishConnection emits a single connection, so
                                                // this normally runs once for each connect().
                                                dosellStateBehaviorRelay.accept(DosellState.DOSELL_CONNECTED);
                                            },
                                            throwable -> {
                                                LOG.logError("exception connect ",
                                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, throwable);
                                                DosellState dosellState;
                                                // Failures of this type are mapped reason by reason
                                                // in the same way as in the scan error handler
                                                // below; a reason not listed in the switch gives
                                                // DOSELL_SCAN_UNEXPECTED_ERROR.
                                                if (throwable instanceof BleScanException) {
                                                    BleScanException bleScanException = (BleScanException) throwable;
                                                    LOG.logError("exception connect reason:" +
                                                                    bleScanException.getReason() +
                                                                    ", message:" +
                                                                    bleScanException.getMessage() +
                                                                    ", cause: " +
                                                                    bleScanException.getCause() +
                                                                    ", stacktrace:" +
                                                                    logstacktrace(bleScanException.getStackTrace()) +
                                                                    ",stack:" + logthrowables(bleScanException.getSuppressed()),
                                                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null
                                                    );
                                                    // Example: reason BLUETOOTH_DISABLED selects
                                                    // DOSELL_BLUETOOTH_OFF, and
                                                    // LOCATION_SERVICES_DISABLED selects
                                                    // DOSELL_LOCATION_SERVICES_NOT_ENABLED.
                                                    switch (bleScanException.getReason()) {
                                                        case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                                                            dosellState = DosellState.DOSELL_BLUETOOTH_NOT_AVAILABLE;
                                                            break;
                                                        case BleScanException.BLUETOOTH_DISABLED:
                                                            dosellState = DosellState.DOSELL_BLUETOOTH_OFF;
                                                            break;
                                                        case BleScanException.LOCATION_PERMISSION_MISSING:
                                                            dosellState = DosellState.DOSELL_LOCATION_PERMISSION_NOT_GRANTED;
                                                            break;
                                                        case BleScanException.LOCATION_SERVICES_DISABLED:
                                                            dosellState = DosellState.DOSELL_LOCATION_SERVICES_NOT_ENABLED;
                                                            break;
                                                        default:
                                                            dosellState = DosellState.DOSELL_SCAN_UNEXPECTED_ERROR;
                                                            break;
                                                    }
                                                } else {
                                                    // A DosellException supplies the state to publish
                                                    // through getState().
                                                    if (throwable instanceof DosellException) {
                                                        DosellException dosellException = (DosellException) throwable;
                                                        dosellState = dosellException.getState();
                                                    } else {
                                                        // Every other failure of the connection stream is
                                                        // reported as DOSELL_DISCONNECTED.
                                                        dosellState = DosellState.DOSELL_DISCONNECTED;
                                                    }
                                                }
                                                // doFinally runs disposeConnect only after this
                                                // callback returns, because it calls its action once
                                                // the error has been passed downstream.
                                                dosellStateBehaviorRelay.accept(dosellState);
                                            });
                        }, throwable -> {
                            // Handles failures of the scan stage only: no device found in time, or
                            // a scan that cannot run. Example: when no matching device advertises
                            // for 30 seconds, the timeout raises TimeoutException and the state
                            // becomes DOSELL_SCAN_NOT_FOUND.
                            LOG.logError("exception scan",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, throwable);
                            DosellState dosellState;
                            if (throwable instanceof TimeoutException) {
                                dosellState = DosellState.DOSELL_SCAN_NOT_FOUND;
                            } else {
                                if (throwable instanceof BleScanException) {
                                    BleScanException bleScanException = (BleScanException) throwable;
                                    LOG.logError("exception connect reason:" +
                                                    bleScanException.getReason() +
                                                    ", message:" +
                                                    bleScanException.getMessage() +
                                                    ", cause: " +
                                                    bleScanException.getCause() +
                                                    ", stacktrace:" +
                                                    logstacktrace(bleScanException.getStackTrace()) +
                                                    ",stack:" + logthrowables(bleScanException.getSuppressed()),
                                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null
                                    );
                                    // Same reason-to-state mapping as in the connection error
                                    // handler above.
                                    switch (bleScanException.getReason()) {
                                        case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                                            dosellState = DosellState.DOSELL_BLUETOOTH_NOT_AVAILABLE;
                                            break;
                                        case BleScanException.BLUETOOTH_DISABLED:
                                            dosellState = DosellState.DOSELL_BLUETOOTH_OFF;
                                            break;
                                        case BleScanException.LOCATION_PERMISSION_MISSING:
                                            dosellState = DosellState.DOSELL_LOCATION_PERMISSION_NOT_GRANTED;
                                            break;
                                        case BleScanException.LOCATION_SERVICES_DISABLED:
                                            dosellState = DosellState.DOSELL_LOCATION_SERVICES_NOT_ENABLED;
                                            break;
                                        default:
                                            dosellState = DosellState.DOSELL_SCAN_UNEXPECTED_ERROR;
                                            break;
                                    }
                                } else {
                                    // Any other scan failure has no state of its own.
                                    dosellState = DosellState.DOSELL_SCAN_UNEXPECTED_ERROR;
                                }
                            }
                            // Nothing retries the scan; the state stays as set here until
                            // connect(), disconnect() or setDosellUnauthorized() changes it.
                            dosellStateBehaviorRelay.accept(dosellState);
                        }
                );
    }

    /**
     * Requires bleDevice to be set. ReplayingShare at the end makes every subscriber share one
     * connection, and gives those who subscribe later the latest pair. The connection closes once
     * the last subscriber leaves, or when disconnectSubject fires.
     */
    private Observable<Pair<RxBleConnection, RxBleDeviceServices>> prepareConnectionObservable() {
        // autoConnect is false, so the library attempts a direct connection with a one-minute
        // limit instead of waiting in the background for the device. takeUntil completes the
        // stream, and so releases the connection, as soon as disconnect() fires the subject.
        return bleDevice.establishConnection(false, new Timeout(1, TimeUnit.MINUTES))
                .compose(debugObservable("prepConObsEstablishConnection"))
                .takeUntil(disconnectSubject)
                .doOnNext(rxBleConnection -> LOG.logInfo("connection emmit", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE))
                .flatMapSingle(rxBleConnection -> {
                    // Services are discovered once for each connection and kept in the pair, so
                    // later calls look characteristics up in them without running discovery again.
                    Single<RxBleDeviceServices> deviceServices = rxBleConnection.discoverServices(1, TimeUnit.MINUTES);
                    Single<Pair<RxBleConnection, RxBleDeviceServices>> objectSingle = deviceServices.map(rxBleDeviceServices -> Pair.create(rxBleConnection, rxBleDeviceServices));
                    return objectSingle;
                })
                .doOnError(e -> LOG.logError("DosellManagerRx exception", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e))
                .compose(debugObservable("prepareConnectionObservable"))
                .compose(ReplayingShare.instance());
    }

    @Override
    public void disconnect() {
        LOG.logDebug("disconnect", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Fired first so that the live connection completes through takeUntil. That completion
        // runs disposeConnect, so the checks below can find the handles already cleared and only
        // log.
        disconnectSubject.onNext(true);
        // Stops a scan that is still searching. A scan that has already found its device or failed
        // has cleared this field in disposeScan.
        if (scanDisposable != null) {
            LOG.logInfo("disconnect scanDisposable before dispose", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            scanDisposable.dispose();
        } else {
            LOG.logInfo("disconnect scanDisposable is null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        // Disposing this also runs disposeConnect through doFinally when the connection stream has
        // not completed yet.
        if (connectionAndServicesDisposable != null) {
            LOG.logInfo("disconnect connectionAndServicesDisposable before dispose", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            connectionAndServicesDisposable.dispose();
        } else {
            LOG.logInfo("disconnect connectionAndServicesDisposable is null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        if (canUseFirstTimeDateCharacteristicDisposable != null) {
            LOG.logInfo("disconnect canUseFirstTimeDateCharacteristicDisposable before dispose", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            canUseFirstTimeDateCharacteristicDisposable.dispose();
        } else {
            LOG.logInfo("disconnect canUseFirstTimeDateCharacteristicDisposable is null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        // Set last and unconditionally, even when nothing was connected; after this,
        // stopConnecting() does nothing until the state changes again.
        dosellStateBehaviorRelay.accept(DosellState.DOSELL_NOT_USED);
    }

    @Override
    public Observable<String> getValueOfAuthCharacteristic() {
        // Reads the caregiver token characteristic of SERVICE_1 for each emitted connection pair
        // and decodes it as text without NUL characters. Like the other getters built on the
        // shared stream, it stays open after emitting, because the shared stream completes only
        // when the connection ends or fails.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1,
                                CAREGIVER_TOKEN_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readCaregiverToken"))
                        .toObservable())
                .map(this::readStringFromBytes)
                .compose(debugObservable("getValueOfAuthCharacteristic"));
    }

    @Override
    public Observable<String> sendAuthToken(String authToken) {
        // Writes the token, then reads the characteristic back; the emitted string is decoded from
        // the device's read-back, not taken from the argument. getBytes() without a charset uses
        // the platform default, which on Android is UTF-8, the same charset readStringFromBytes
        // decodes with.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1,
                                CAREGIVER_TOKEN_CHARACTERISTIC)
                        .flatMap(authTokenCharacteristic -> pair.first
                                .writeCharacteristic(authTokenCharacteristic, authToken.getBytes())
                                .compose(debugSingle("writeCaregiverToken"))
                                .flatMap(bytes -> pair.first.readCharacteristic(authTokenCharacteristic)))
                        .compose(debugSingle("readCaregiverTokenAfterWrite"))
                        .toObservable())
                .map(this::readStringFromBytes)
                .compose(debugObservable("sendAuthToken"));
    }

    /**
     * Runs when the connection subscriber ends for any reason. Clearing bleDevice means a new
     * connection needs a new scan, and resetting the shared stream keeps getters called later
     * from reconnecting to the old device.
     */
    private void disposeConnect() {
        LOG.logDebug("disposeConnect", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // The connection's subscription has ended by the time this runs, so only the stored
        // references are dropped here.
        connectionAndServicesDisposable = null;
        canUseFirstTimeDateCharacteristicDisposable = null;
        connectionAndServicesObservable = Observable.empty();
        bleDevice = null;
        scanDisposable = null;
    }

    /**
     * Runs when the scan completes after its first result, times out, fails or is disposed. It
     * touches no other field, so the found device and its connection outlive the scan.
     */
    private void disposeScan() {
        LOG.logDebug("disposeScan", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        scanDisposable = null;
    }

    @Override
    public Observable<PatientData> getPatientObservable() {
        // Unlike the other getters, this one reads connectionAndServicesObservable inside the
        // lambda at each updatePatientSubject emission instead of once at call time, so a trigger
        // from reset() uses whatever connection is current. For each pair it reads first name,
        // last name and birthday, and zip emits one PatientData only after all three reads
        // succeed; any failed read fails the stream.
        return updatePatientSubject.compose(debugObservable("getPatientObservableUpdatePatientSubject"))
                .flatMap(update -> connectionAndServicesObservable)
                .compose(debugObservable("getPatientObservable"))
                .flatMap(pair -> Single.zip(
                        pair.second.getCharacteristic(SERVICE_2,
                                PATIENT_FIRST_NAME_CHARACTERISTIC)
                                .flatMap(pair.first::readCharacteristic)
                                .compose(debugSingle("readFirstName")),
                        pair.second.getCharacteristic(SERVICE_2,
                                PATIENT_LAST_NAME_CHARACTERISTIC)
                                .flatMap(pair.first::readCharacteristic)
                                .compose(debugSingle("readLastName")),
                        pair.second.getCharacteristic(SERVICE_2,
                                PATIENT_BIRTHDAY_CHARACTERISTIC)
                                .flatMap(pair.first::readCharacteristic)
                                .compose(debugSingle("readBirthday")),
                        (b1, b2, b3) -> new PatientData.PatientBuilder()
                                .setFirstName(readStringFromBytes(b1))
                                .setLastName(readStringFromBytes(b2))
                                .setDateOfBirth(dosell.readBirthday(b3))
                                .build())
                        .toObservable())
                .compose(debugObservable("getPatientObservableEnd"));
    }

    @Override
    public Observable<Byte> getSoundTypeObservable() {
        // Reads the whole CONTROL characteristic, and readSoundType picks the sound type out of
        // it. The same bytes also carry the sound level, load control and dispense control that
        // the methods below decode.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1,
                                CONTROL_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readSoundType"))
                        .toObservable())
                .map(bytes -> dosell.readSoundType(bytes))
                .compose(debugObservable("getSoundTypeObservable"));
    }

    @Override
    public Observable<Byte> getSoundLevelObservable() {
        // Same CONTROL read as getSoundTypeObservable; only the decoder differs.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1,
                                CONTROL_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readSoundObservable"))
                        .toObservable())
                .map(bytes -> dosell.readSoundLevel(bytes))
                .compose(debugObservable("getSoundLevelObservable"));
    }

    @Override
    public Observable<Byte> getTimeBeforeDispensingToRemindLocallyObservable() {
        // Reads the alert days setting from SERVICE_2 and decodes it to a single byte.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readTimeBeforeDispensingToRemindLocally"))
                        .toObservable())
                .map(bytes -> dosell.readTimeBeforeDispensingToRemindLocally(bytes))
                .compose(debugObservable("getTimeBeforeDispensingToRemindLocallyObservable"));
    }

    @Override
    public Observable<Byte> getTimeBeforeDispensingForRemindingReceiversObservable() {
        // Reads the notification days setting from SERVICE_2 and decodes it to a single byte.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readTimeBeforeDispensingForRemindingReceivers"))
                        .toObservable())
                .map(bytes -> dosell.readTimeBeforeDispensingForRemindingReceivers(bytes))
                .compose(debugObservable("getTimeBeforeDispensingForRemindingReceiversObservable"));
    }

    @Override
    public Observable<Short> getMissedNotificationDelay() {
        // Decoded by Dosell to a Short, unlike the day settings, which are single bytes.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readMissedNotificationDelay"))
                        .toObservable())
                .map(bytes -> dosell.readMissedNotificationDelay(bytes))
                .compose(debugObservable("getMissedNotificationDelay"));
    }

    @Override
    public Observable<DosellState> getDosellStateObservable() {
        // The relay replays the current state to each subscriber first, so a subscriber never
        // misses the state that was set before it subscribed.
        return dosellStateBehaviorRelay.compose(debugObservable("getDosellStateObservable"));
    }

    @Override
    public Observable<Dosell.DosellStatus> getDosellStatusObservable() {
        // Reads the status once per connection pair; subscribeOnStatusChanges delivers later
        // changes.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1,
                                STATUS_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readDosellStatus"))
                        .toObservable())
                .map(bytes -> dosell.readDosellStatus(bytes))
                .compose(debugObservable("getDosellStatusObservable"));
    }

    @Override
    public Observable<Dosell.DosellStatus> subscribeOnStatusChanges() {
        // setupNotification emits an Observable of notification values, and the flatMap below
        // flattens it so that each notification becomes one decoded status. COMPAT mode enables
        // notifications without writing the client configuration descriptor.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second.getCharacteristic(SERVICE_1, STATUS_CHARACTERISTIC).toObservable()
                        .flatMap(
                                characteristicDosellStatus -> pair.first
                                        .setupNotification(characteristicDosellStatus, NotificationSetupMode.COMPAT)
                        ).onErrorResumeNext(throwable -> {
                            // Covers the characteristic lookup and the notification setup. The two
                            // setup conflicts are passed on as errors, and any other failure ends
                            // the stream quietly. Errors raised by the flattened notification
                            // values come after this operator and are not covered by it.
                            if (throwable instanceof BleCannotSetCharacteristicNotificationException
                                    || throwable instanceof BleConflictingNotificationAlreadySetException) {
                                return Observable.error(throwable);
                            }
                            return Observable.empty();
                        }).flatMap(observable -> observable).compose(debugObservable("readAfterSubscribeDosellStatus"))
                )
                .map(bytes -> dosell.readDosellStatus(bytes))
                .compose(debugObservable("subscribeOnStatusChanges"));
    }

    @Override
    public Observable<Long> getNextDispensingTimeObservable() {
        // Merges an immediate read with notifications, so a subscriber gets the current value at
        // once and then each change. The read passes the characteristic UUID, while
        // setupNotification uses the characteristic object returned by the lookup.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second.getCharacteristic(SERVICE_2, NEXT_DISPENSE_TIME_CHARACTERISTIC).toObservable()
                        .flatMap(
                                characteristicDosellStatus -> Observable.merge(
                                        pair.first.readCharacteristic(NEXT_DISPENSE_TIME_CHARACTERISTIC).toObservable(),
                                        pair.first
                                                .setupNotification(characteristicDosellStatus, NotificationSetupMode.COMPAT)
                                                .flatMap(observable -> observable)
                                )
                        ).onErrorResumeNext(throwable -> {
                            // This filter sits after both merged sources, so unlike
                            // subscribeOnStatusChanges it also covers errors from the notification
                            // values themselves.
                            if (throwable instanceof BleCannotSetCharacteristicNotificationException
                                    || throwable instanceof BleConflictingNotificationAlreadySetException) {
                                return Observable.error(throwable);
                            }
                            return Observable.empty();
                        }).compose(debugObservable("readNextDispensingTimeObservable"))
                )
                .map(bytes -> dosell.readNextDispensingTime(bytes))
                .compose(debugObservable("getNextDispensingTimeObservable"));
    }

    @Override
    public Observable<Long> getLastDispensingDateObservable() {
        // Reads the last dispense date from SERVICE_2 and decodes it to a Long through Dosell.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                LAST_DISPENSE_DATE_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readLastDispensingDate"))
                        .toObservable())
                .map(bytes -> dosell.readLastDispensingDate(bytes))
                .compose(debugObservable("getLastDispensingDateObservable"));
    }

    @Override
    public Observable<Long> getFirstDispensingDateObservable() {
        // A device without this characteristic fails the lookup, and the stream errors;
        // getCanUseFirstDateTimeCharacteristic reports the result of the same lookup made in
        // connect().
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                FIRST_DISPENSE_DATE_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readFirstDispensingDate"))
                        .toObservable())
                .map(bytes -> dosell.readFirstDispensingDate(bytes))
                .compose(debugObservable("getFirstDispensingDateObservable"));
    }

    @Override
    public Observable<Byte> updateMelodyType(byte melodyType) {
        // Read-modify-write on the CONTROL characteristic. The current bytes are read first and
        // passed with the new melody to setSoundType, the result is written, and the
        // characteristic is read back and decoded, so the emitted byte is the device's value after
        // the write.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1, CONTROL_CHARACTERISTIC)
                        .flatMap(soundCharacteristic -> pair.first
                                .readCharacteristic(soundCharacteristic)
                                .compose(debugSingle("readMelodyTypeBeforeUpdate"))
                                .map(bytes -> new Pair<>(soundCharacteristic, bytes)))
                        .flatMap(charcAndBytes -> pair.first.writeCharacteristic(charcAndBytes.first, dosell.setSoundType(melodyType, charcAndBytes.second))
                                .compose(debugSingle("sendMelodyType"))
                                .flatMap(bytes -> pair.first.readCharacteristic(charcAndBytes.first)).compose(debugSingle("readAfterUpdateMelodyType"))
                                .map(bytes -> dosell.readSoundType(bytes)))
                        .toObservable())
                .compose(debugObservable("updateSoundType"));
    }

    @Override
    public Observable<Byte> updateSoundLevel(byte soundLevel) {
        // Same read, write and read-back sequence as updateMelodyType, with setSoundLevel building
        // the new bytes from the current ones.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1, CONTROL_CHARACTERISTIC)
                        .flatMap(soundCharacteristic -> pair.first
                                .readCharacteristic(soundCharacteristic)
                                .compose(debugSingle("readSoundLevelBeforeUpdate"))
                                .map(bytes -> new Pair<>(soundCharacteristic, bytes))
                        )
                        .flatMap(charcAndBytes -> pair.first.writeCharacteristic(charcAndBytes.first, dosell.setSoundLevel(soundLevel, charcAndBytes.second))
                                .compose(debugSingle("sendSoundLevel"))
                                .flatMap(bytes -> pair.first.readCharacteristic(charcAndBytes.first)).compose(debugSingle("readAfterUpdateSoundLevel"))
                                .map(bytes -> dosell.readSoundLevel(bytes)))
                        .toObservable())
                .compose(debugObservable("updateSoundLevel"));
    }

    @Override
    public Observable<Byte> updateTimeBeforeDispensingToRemindLocallyObservable(byte daysBefore) {
        // There is no prior read here, since setTimeBeforeDispensingToRemindLocally builds the
        // bytes from the new value alone. The emitted byte is decoded from the read-back after the
        // write.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC)
                        .flatMap(characteristicTimeBeforeDosesRunningLow -> pair.first
                                .writeCharacteristic(characteristicTimeBeforeDosesRunningLow, dosell.setTimeBeforeDispensingToRemindLocally(daysBefore))
                                .compose(debugSingle("sendTimeBeforeDispensingToRemindLocally"))
                                .flatMap(bytes -> pair.first.readCharacteristic(characteristicTimeBeforeDosesRunningLow))
                                .compose(debugSingle("readTimeBeforeDispensingToRemindLocallyAfterUpdate"))
                                .map(bytes -> dosell.readTimeBeforeDispensingToRemindLocally(bytes)))
                        .toObservable())
                .compose(debugObservable("updateTimeBeforeDispensingToRemindLocallyObservable"));
    }

    @Override
    public Observable<Byte> updateTimeBeforeDispensingForRemindingReceiversObservable(byte daysBefore) {
        // Same write-then-read pattern as the local reminder setting, on the notification days
        // characteristic.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC)
                        .flatMap(characteristicTimeBeforeCaregiverContactReminder -> pair.first
                                .writeCharacteristic(characteristicTimeBeforeCaregiverContactReminder, dosell.setTimeBeforeDispensingForRemindingReceivers(daysBefore))
                                .compose(debugSingle("sendTimeBeforeDispensingForRemindingReceivers"))
                                .flatMap(bytes -> pair.first.readCharacteristic(characteristicTimeBeforeCaregiverContactReminder))
                                .compose(debugSingle("readTimeBeforeDispensingForRemindingReceiversAfterUpdate"))
                                .map(bytes -> dosell.readTimeBeforeDispensingForRemindingReceivers(bytes)))
                        .toObservable())
                .compose(debugObservable("updateTimeBeforeDispensingForRemindingReceiversObservable"));
    }

    @Override
    public Observable<Short> updateMissedNotificationDelay(short minutes) {
        // The Short is encoded by Dosell, written, and read back; the emitted value is the
        // device's read-back.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_2,
                                MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC)
                        .flatMap(characteristicMinutesBeforeUncollectedSachetNotification -> pair.first
                                .writeCharacteristic(characteristicMinutesBeforeUncollectedSachetNotification, dosell.setMissedNotificationDelay(minutes))
                                .compose(debugSingle("sendMissedNotificationDelay"))
                                .flatMap(bytes -> pair.first.readCharacteristic(characteristicMinutesBeforeUncollectedSachetNotification))
                                .compose(debugSingle("readMissedNotificationDelayAfterUpdate"))
                                .map(bytes -> dosell.readMissedNotificationDelay(bytes)))
                        .toObservable())
                .compose(debugObservable("updateMissedNotificationDelay"));
    }

    @Override
    public Observable<PatientData> updatePatient(PatientData patientData) {
        // Three write-then-read chains, one per field, combined by zip, so the result is emitted
        // only after all three read-backs succeed, and any failure fails the whole result. Names
        // are encoded as UTF-8. A null first or last name throws inside the lambda, so the stream
        // fails.
        return connectionAndServicesObservable
                .flatMap(pair -> Single.zip(
                        pair.second
                                .getCharacteristic(SERVICE_2, PATIENT_FIRST_NAME_CHARACTERISTIC)
                                .flatMap(firstNameChar -> pair.first
                                        .writeCharacteristic(firstNameChar, patientData.getFirstName().getBytes(charsetDefault))
                                        .compose(debugSingle("writeFirstName"))
                                        .flatMap(bytes -> pair.first.readCharacteristic(firstNameChar)).compose(debugSingle("readFirstNameAfterWrite"))),
                        pair.second
                                .getCharacteristic(SERVICE_2, PATIENT_LAST_NAME_CHARACTERISTIC)
                                .flatMap(secondNameChar -> pair.first
                                        .writeCharacteristic(secondNameChar, patientData.getLastName().getBytes(charsetDefault))
                                        .compose(debugSingle("writeSecondName"))
                                        .flatMap(bytes -> pair.first.readCharacteristic(secondNameChar)).compose(debugSingle("readSecondNameAfterWrite"))),
                        pair.second
                                .getCharacteristic(SERVICE_2, PATIENT_BIRTHDAY_CHARACTERISTIC)
                                .flatMap(birthdayChar -> pair.first
                                        .writeCharacteristic(birthdayChar, dosell.setBirthday(patientData.getDateOfBirth())).compose(debugSingle("writeBirthday"))
                                        .flatMap(bytes -> pair.first.readCharacteristic(birthdayChar)).compose(debugSingle("readBirthdayAfterUpdate"))),
                        (firstNameBytes, lastNameBytes, birthdayBytes) -> new PatientData.PatientBuilder()
                                .setFirstName(readStringFromBytes(firstNameBytes))
                                .setLastName(readStringFromBytes(lastNameBytes))
                                .setDateOfBirth(dosell.readBirthday(birthdayBytes))
                                .build()).toObservable())
                .compose(debugObservable("updatePatient"));
    }

    @Override
    public Observable<Long> updateLastDispensingDate(long time) {
        return connectionAndServicesObservable
                .flatMap(pair -> {
                    // Encodes the time with Dosell, writes it, and emits the value decoded from
                    // the read-back.
                    return pair.second.getCharacteristic(SERVICE_2, LAST_DISPENSE_DATE_CHARACTERISTIC)
                            .flatMap(lastDateTimeChar -> pair.first
                                    .writeCharacteristic(lastDateTimeChar, dosell.setLastDispensingDate(time))
                                    .compose(debugSingle("writeLastDispensingDate"))
                                    .flatMap(bytes -> pair.first.readCharacteristic(lastDateTimeChar))
                                    .compose(debugSingle("readLastDispensingDateAfterUpdate"))
                                    .map(bytes -> dosell.readLastDispensingDate(bytes)))
                            .toObservable();
                })
                .compose(debugObservable("updateLastDispensingDate"));
    }

    @Override
    public Observable<Long> updateFirstDispensingDate(long time) {
        // Same write-then-read pattern as updateLastDispensingDate, on the first-dispense-date
        // characteristic; a failed lookup fails the stream.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second.getCharacteristic(SERVICE_2, FIRST_DISPENSE_DATE_CHARACTERISTIC)
                        .flatMap(firstDosageDateTimeChar -> pair.first
                                .writeCharacteristic(firstDosageDateTimeChar, dosell.setFirstDispensingDate(time))
                                .compose(debugSingle("writeFirstDispensingDate"))
                                .flatMap(bytes -> pair.first.readCharacteristic(firstDosageDateTimeChar))
                                .compose(debugSingle("readFirstDispensingDateAfterUpdate"))
                                .map(bytes -> dosell.readFirstDispensingDate(bytes)))
                        .toObservable()
                )
                .compose(debugObservable("updateFirstDispensingDate"));
    }

    /**
     * Emits true for each connection pair whose services contain the characteristic. Any error,
     * including a failed lookup, becomes a single false that ends the stream.
     */
    private Observable<Boolean> hasFirstTimeDateCharacteristic() {
        return connectionAndServicesObservable
                .flatMapSingle(rxBleConnectionRxBleDeviceServicesPair -> {
                    return rxBleConnectionRxBleDeviceServicesPair.second.getCharacteristic(SERVICE_2, FIRST_DISPENSE_DATE_CHARACTERISTIC);
                })
                .map(characteristic -> true)
                .onErrorReturnItem(false);
    }

    @Override
    public Boolean getCanUseFirstDateTimeCharacteristic() {
        // Returns the field without waiting. It stays false until the check started in connect()
        // has found the characteristic, so a call right after connect() can return false even for
        // a device that has it.
        return canUseFirstTimeDateCharacteristic;
    }

    @Override
    public Observable<Byte> reset() {
        // Writes the command from setReset() to the factory-reset characteristic of SERVICE_1,
        // reads the characteristic back and decodes it with readReset.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1, FACTORY_RESET_CHARACTERISTIC)
                        .flatMap(characteristicFactoryReset -> pair.first
                                .writeCharacteristic(characteristicFactoryReset, dosell.setReset())
                                .compose(debugSingle("writeReset"))
                                .flatMap(bytes -> pair.first.readCharacteristic(characteristicFactoryReset))
                                .compose(debugSingle("readResetAfterWrite"))
                                .map(bytes -> dosell.readReset(bytes)))
                        .toObservable())
                .doOnNext(aByte -> {
                    // A read-back of 1 pushes a new trigger into updatePatientSubject, so open
                    // getPatientObservable streams read the patient data again; any other value
                    // leaves them alone.
                    if (aByte == 1) {
                        updatePatientSubject.onNext(true);
                    }
                })
                .compose(debugObservable("reset"));
    }

    @Override
    public void stopConnecting() {
        LOG.logInfo("stopConnecting,dosellStateBehaviorRelay.getValue():" + dosellStateBehaviorRelay.getValue(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Disconnects only mid-search or after an error state. Example: with state
        // DOSELL_SCAN_NOT_FOUND this calls disconnect(), which sets DOSELL_NOT_USED, so a second
        // call does nothing; with DOSELL_CONNECTED the connection is kept.
        if (dosellStateBehaviorRelay.getValue() != DosellState.DOSELL_CONNECTED
                && dosellStateBehaviorRelay.getValue() != DosellState.DOSELL_NOT_USED) {
            disconnect();
        }
    }

    @Override
    public Observable<Boolean> getDisconnectObservable() {
        // The raw subject is returned. Subscribers see only the disconnect() calls made after they
        // subscribe, and the stream never completes.
        return disconnectSubject;
    }

    @Override
    public Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl loadControl) {
        return connectionAndServicesObservable
                .flatMap(pair -> {
                    // Read-modify-write on CONTROL, as in updateMelodyType: setControlLoad builds
                    // the new bytes from the current ones, and the emitted value is the load
                    // status decoded from the read-back.
                    return pair.second.getCharacteristic(SERVICE_1, CONTROL_CHARACTERISTIC)
                            .flatMap(controlCharacteristic ->
                                    pair.first.readCharacteristic(controlCharacteristic)
                                            .compose(debugSingle("readControlCharacteristicBeforeWrite,loadControl:" + loadControl))
                                            .map(bytes -> new Pair<>(controlCharacteristic, bytes))
                            ).flatMap(charAndBytes -> {
                                return pair.first
                                        .writeCharacteristic(charAndBytes.first, dosell.setControlLoad(loadControl, charAndBytes.second))
                                        .compose(debugSingle("writeControlCharacteristic loadControl"))
                                        .flatMap(bytes -> pair.first.readCharacteristic(charAndBytes.first))
                                        .compose(debugSingle("readControlCharacteristicAfterWriteLoadControl"))
                                        .map(bytes -> dosell.readControlLoadStatus(bytes));
                            })
                            .toObservable();
                })
                .compose(debugObservable("setControlLoad"));
    }

    @Override
    public Observable<Dosell.LoadControl> getLoadControl() {
        return connectionAndServicesObservable
                .flatMap(pair -> {

                    // Reads the CONTROL bytes and decodes only the load status.
                    return pair.second.getCharacteristic(SERVICE_1, CONTROL_CHARACTERISTIC)
                            .flatMap(controlCharacteristic ->
                                    pair.first.readCharacteristic(controlCharacteristic)
                                            .compose(debugSingle("readControlCharacteristi\u0441"))
                                            .map(bytes -> dosell.readControlLoadStatus(bytes))
                            )
                            .toObservable();
                })
                .compose(debugObservable("readControlLoad"));
    }

    @Override
    public Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl dispenseControl) {
        return connectionAndServicesObservable
                .flatMap(pair -> {
                    // Same read-modify-write on CONTROL as setLoadControl, with setControlDispense
                    // building the bytes and readControlDispense decoding the read-back.
                    return pair.second.getCharacteristic(SERVICE_1, CONTROL_CHARACTERISTIC)
                            .flatMap(controlCharacteristic ->
                                    pair.first.readCharacteristic(controlCharacteristic)
                                            .compose(debugSingle("readControlCharacteristicBeforeWrite,dispenseStatus:" + dispenseControl))
                                            .map(bytes -> new Pair<>(controlCharacteristic, bytes))
                            ).flatMap(charAndBytes -> {
                                return pair.first
                                        .writeCharacteristic(charAndBytes.first, dosell.setControlDispense(dispenseControl, charAndBytes.second))
                                        .compose(debugSingle("writeControlCharacteristicDispenseControl"))
                                        .flatMap(bytes -> pair.first.readCharacteristic(charAndBytes.first))
                                        .compose(debugSingle("readControlCharacteristicDispenseControlAfterWrite"))
                                        .map(bytes -> dosell.readControlDispense(bytes));
                            })
                            .toObservable();
                })
                .compose(debugObservable("setDispenseStatus"));
    }

    @Override
    public Observable<Dosell.DispenseControl> getDispenseControl() {
        return connectionAndServicesObservable
                .flatMap(pair -> {
                    // Reads the CONTROL bytes and decodes only the dispense part.
                    return pair.second.getCharacteristic(SERVICE_1, CONTROL_CHARACTERISTIC)
                            .flatMap(controlCharacteristic ->
                                    pair.first.readCharacteristic(controlCharacteristic)
                                            .compose(debugSingle("readControlCharacteristic"))
                                            .map(bytes -> dosell.readControlDispense(bytes))
                            )
                            .toObservable();
                })
                .compose(debugObservable("getDispenseControl"));
    }

    @Override
    public Observable<Pair<Long, Byte>> getCurrentTime() {
        // Dosell decodes the bytes into a pair of a time value and a zone byte.
        return connectionAndServicesObservable
                .flatMap(pair -> pair.second
                        .getCharacteristic(SERVICE_1,
                                CURRENT_TIME_CHARACTERISTIC)
                        .flatMap(pair.first::readCharacteristic)
                        .compose(debugSingle("readCurrentTimeAndZone"))
                        .toObservable())
                .map(bytes -> dosell.readCurrentTime(bytes))
                .compose(debugObservable("getCurrentTimeAndZone"));
    }

    @Override
    public Observable<Pair<Long, Byte>> updateCurrentTime(long currentDateTimeInSeconds, byte zone) {
        return connectionAndServicesObservable
                .flatMap(pair -> {
                    // Writes the seconds and zone encoded by setCurrentTime, then emits the pair
                    // decoded from the read-back, that is, the value the device stores right after
                    // the write.
                    return pair.second
                            .getCharacteristic(SERVICE_1,
                                    CURRENT_TIME_CHARACTERISTIC)
                            .flatMap(currentDateTime -> pair.first
                                    .writeCharacteristic(currentDateTime, dosell.setCurrentTime(currentDateTimeInSeconds, zone))
                                    .compose(debugSingle("writeCurrentTimeAndZone"))
                                    .flatMap(bytes -> pair.first.readCharacteristic(currentDateTime))
                                    .compose(debugSingle("readCurrentTimeAndZoneAfterWrite"))
                                    .map(bytes -> dosell.readCurrentTime(bytes)))
                            .toObservable();
                })
                .compose(debugObservable("updateCurrentTimeAndZone"));
    }

    @Override
    public void setDosellUnauthorized() {
        // Changes only the published state; the connection and subscriptions stay as they are.
        // Afterwards stopConnecting() does disconnect, because the state is neither
        // DOSELL_CONNECTED nor DOSELL_NOT_USED.
        dosellStateBehaviorRelay.accept(DosellState.DOSELL_NOT_AUTHORIZED);
    }

    // Decodes the characteristic value and strips NUL padding
    private String readStringFromBytes(byte[] bytes) {
        LOG.logDebug("RXUtils readStringFromBytes, length:" + bytes.length,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // Example: bytes 0x41 0x42 0x00 0x00 decode to "AB" followed by two NUL characters, and
        // replaceAll leaves "AB". A NUL in the middle of the text is removed as well, not only
        // trailing padding, and an empty array gives an empty string.
        return new String(bytes, charsetDefault).replaceAll(zeroString, "");
    }

}
