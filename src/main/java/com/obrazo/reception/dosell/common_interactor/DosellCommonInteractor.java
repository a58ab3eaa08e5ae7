package com.obrazo.reception.dosell.common_interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

/**
 * Operations on the connected Dosell that several screens share. One instance exists per
 * application, over the single DosellManager.
 */
public interface DosellCommonInteractor {

    void disconnect();

    Observable<DosellState> getDosellStateObservable();

    Observable<Boolean> getDisconnectObservable();

    Observable<PatientData> getPatientObservable();

    Observable<Dosell.DosellStatus> getDosellStatusObservable();

    Observable<Dosell.DosellStatus> subscribeOnChangesDosellStatusObservable();

    /**
     * Emits the message for a status that carries a system error, nothing otherwise.
     */
    Observable<String> getOnSystemError(Dosell.DosellStatus dosellStatus);

    /**
     * Watches the current status and every change of it, and emits a message for each status that
     * carries a system error.
     */
    Observable<String> getOnSystemError();

    Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl loadControl);

    Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl dispenseControl);

    Observable<Long> updateFirstDispenseDate(long firstDispenseDateMillis);

    Observable<Long> updateLastDispenseDate(long lastDispenseDateMillis);

    /**
     * Milliseconds since the epoch; emits again whenever the device reschedules.
     */
    Observable<Long> getNextDispensingTimeObservable();

    /**
     * Older firmware has no first-dispense-date characteristic; the first-sachet step is then
     * skipped.
     */
    boolean getCanUseFirstDateTimeCharacteristic();
}
