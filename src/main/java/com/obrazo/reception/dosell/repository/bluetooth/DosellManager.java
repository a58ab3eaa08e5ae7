/*
 * Declares a reactive interface to a Dosell unit: void methods start, stop or abort a connection
 * and mark the unit unauthorized, while each readable setting has a get method and, for most, an
 * update method that takes the new value and returns an Observable of that same type. Status,
 * dispense and load control values use the types nested in Dosell, and patient records use
 * PatientData.
 */
package com.obrazo.reception.dosell.repository.bluetooth;

import androidx.core.util.Pair;

import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

public interface DosellManager {
    void connect();

    void disconnect();

    void stopConnecting();

    void setDosellUnauthorized();

    Observable<DosellState> getDosellStateObservable();

    Observable<String> getValueOfAuthCharacteristic();

    Boolean getCanUseFirstDateTimeCharacteristic();

    /**
     * Time travels as a Pair whose first value is a long time and whose second is a byte, matching
     * the two parameters that updateCurrentTime takes.
     */
    Observable<Pair<Long, Byte>> getCurrentTime();

    Observable<Pair<Long, Byte>> updateCurrentTime(long newCurrentTime, byte currentTimeZoneOffset);

    Observable<Byte> getSoundLevelObservable();

    Observable<Byte> updateSoundLevel(byte newSoundLevelValue);

    Observable<Byte> getSoundTypeObservable();

    Observable<Byte> updateMelodyType(byte newSoundTypeValue);

    /**
     * Takes the token as a String and emits a String, the same type that
     * getValueOfAuthCharacteristic emits.
     */
    Observable<String> sendAuthToken(String token);

    Observable<Dosell.DosellStatus> subscribeOnStatusChanges();

    Observable<Long> getFirstDispensingDateObservable();

    Observable<Long> updateFirstDispensingDate(long newFirstDispensingDate);

    Observable<Long> getNextDispensingTimeObservable();

    Observable<Long> getLastDispensingDateObservable();

    Observable<Long> updateLastDispensingDate(long newLastDispensingDate);

    Observable<PatientData> getPatientObservable();

    Observable<PatientData> updatePatient(PatientData newPatient);

    Observable<Short> getMissedNotificationDelay();

    Observable<Short> updateMissedNotificationDelay(short newMissedNotificationDelay);

    /**
     * Takes no argument and emits a Byte, unlike the update methods, which each emit the type of
     * the value they were given.
     */
    Observable<Byte> reset();

    Observable<Byte> getTimeBeforeDispensingToRemindLocallyObservable();

    Observable<Byte> updateTimeBeforeDispensingToRemindLocallyObservable(byte newTimeBeforeDispensingToRemindLocally);

    Observable<Byte> getTimeBeforeDispensingForRemindingReceiversObservable();

    Observable<Byte> updateTimeBeforeDispensingForRemindingReceiversObservable(byte newTimeBeforeDispensingForRemindingReceivers);

    Observable<Dosell.DosellStatus> getDosellStatusObservable();

    Observable<Dosell.DispenseControl> getDispenseControl();

    Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl control);

    Observable<Dosell.LoadControl> getLoadControl();

    Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl control);

    /**
     * Emits Boolean values that callers can use to end other subscriptions, the way the presenter
     * uses the interactor's observable of the same name with takeUntil.
     */
    Observable<Boolean> getDisconnectObservable();
}
