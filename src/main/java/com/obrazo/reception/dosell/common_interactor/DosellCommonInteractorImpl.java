/*
 * Forwards each connection, status and schedule call straight to the DosellManager and returns its
 * Observable unchanged. The only logic of its own turns device status into error text: a nonzero
 * system status becomes a localized message with the code in brackets, and the no-argument variant
 * applies that to both the current status and every later change.
 */
package com.obrazo.reception.dosell.common_interactor;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;

/**
 * DosellCommonInteractor over the application's single DosellManager.
 */
public class DosellCommonInteractorImpl implements DosellCommonInteractor {

    /**
     * The source of every device operation here; this class holds no state beyond these two
     * references.
     */
    private final DosellManager dosellManager;
    /**
     * Used only to look up the localized text for system errors.
     */
    private final MVPResourceManager resourceManager;

    public DosellCommonInteractorImpl(DosellManager dosellManager, MVPResourceManager resourceManager) {
        this.dosellManager = dosellManager;
        this.resourceManager = resourceManager;
    }

    @Override
    public void disconnect() {
        dosellManager.disconnect();
    }

    @Override
    public Observable<DosellState> getDosellStateObservable() {
        return dosellManager.getDosellStateObservable();
    }

    @Override
    public Observable<Boolean> getDisconnectObservable() {
        return dosellManager.getDisconnectObservable();
    }

    @Override
    public Observable<PatientData> getPatientObservable() {
        return dosellManager.getPatientObservable();
    }

    @Override
    public Observable<Dosell.DosellStatus> getDosellStatusObservable() {
        return dosellManager.getDosellStatusObservable();
    }

    @Override
    public Observable<Dosell.DosellStatus> subscribeOnChangesDosellStatusObservable() {
        return dosellManager.subscribeOnStatusChanges();
    }

    /**
     * Emits the message for a status that carries a system error, nothing otherwise.
     */
    @Override
    public Observable<String> getOnSystemError(Dosell.DosellStatus dosellStatus) {
        // Null and a system status of 0 both mean no error, so the result completes at once
        // without emitting.
        if (dosellStatus == null || dosellStatus.getSystemStatus() == 0) {
            return Observable.empty();
        }
        // For system status 7 the text is the dialog message followed by " (7)".
        return Observable.just(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error)
                + " (" + dosellStatus.getSystemStatus() + ")");
    }

    /**
     * Watches the current status and every change of it, and emits a message for each status that
     * carries a system error.
     */
    @Override
    public Observable<String> getOnSystemError() {
        // Merging lets items from both streams pass through in arrival order, each mapped by
        // flatMap to zero or one message; a status with code 0 yields nothing, and the same
        // erroring status seen on both streams yields a message each time.
        return Observable.merge(subscribeOnChangesDosellStatusObservable(), getDosellStatusObservable())
                .flatMap(this::getOnSystemError);
    }

    @Override
    public Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl loadControl) {
        return dosellManager.setLoadControl(loadControl);
    }

    @Override
    public Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl dispenseControl) {
        return dosellManager.setDispenseControl(dispenseControl);
    }

    @Override
    public Observable<Long> updateFirstDispenseDate(long firstDispenseDateMillis) {
        return dosellManager.updateFirstDispensingDate(firstDispenseDateMillis);
    }

    @Override
    public Observable<Long> updateLastDispenseDate(long lastDispenseDateMillis) {
        return dosellManager.updateLastDispensingDate(lastDispenseDateMillis);
    }

    /**
     * Milliseconds since the epoch; emits again whenever the device reschedules.
     */
    @Override
    public Observable<Long> getNextDispensingTimeObservable() {
        return dosellManager.getNextDispensingTimeObservable();
    }

    /**
     * Older firmware has no first-dispense-date characteristic; the first-sachet step is then
     * skipped.
     */
    @Override
    public boolean getCanUseFirstDateTimeCharacteristic() {
        // Boolean.TRUE.equals turns a null from the manager into false, so an unknown capability
        // counts as unavailable.
        return Boolean.TRUE.equals(dosellManager.getCanUseFirstDateTimeCharacteristic());
    }
}
