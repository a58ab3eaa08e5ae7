/*
 * Talks to the connected Dosell through DosellManager. getSettings takes the first value of six
 * setting streams and combines them into one DosellSettings. saveSettings writes the six values
 * one by one in a fixed order, and reset maps the device's reply to a boolean. Each stream is cut
 * to its first item with take(1), so each call yields at most one result and then completes.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

/**
 * Reads and writes the settings of the connected Dosell.
 */
public class DosellConfigInteractor {

    private final DosellManager dosellManager;

    public DosellConfigInteractor(DosellManager dosellManager) {
        this.dosellManager = dosellManager;
    }

    public Observable<DosellSettings> getSettings() {
        // zip needs one item from each of the six sources. If any source completes empty, the
        // result completes without emitting and no settings reach the caller.
        return Observable.zip(
                dosellManager.getPatientObservable().take(1),
                dosellManager.getSoundLevelObservable().take(1),
                dosellManager.getSoundTypeObservable().take(1),
                dosellManager.getTimeBeforeDispensingToRemindLocallyObservable().take(1),
                dosellManager.getTimeBeforeDispensingForRemindingReceiversObservable().take(1),
                dosellManager.getMissedNotificationDelay().take(1),
                DosellSettings::new);
    }

    /**
     * Writes the settings one after another; emits the settings once the last write is read back.
     */
    public Observable<DosellSettings> saveSettings(DosellSettings settings) {
        // Each flatMap starts the next write only after the previous one has emitted. A failure
        // skips the remaining writes and goes to the error path, and the values the writes emit
        // are ignored.
        return dosellManager.updatePatient(settings.patient).take(1)
                .flatMap(p -> dosellManager.updateSoundLevel(settings.soundLevel).take(1))
                .flatMap(b -> dosellManager.updateMelodyType(settings.soundType).take(1))
                .flatMap(b -> dosellManager.updateTimeBeforeDispensingToRemindLocallyObservable(settings.daysBeforeAlert).take(1))
                .flatMap(b -> dosellManager.updateTimeBeforeDispensingForRemindingReceiversObservable(settings.daysBeforeNotification).take(1))
                .flatMap(b -> dosellManager.updateMissedNotificationDelay(settings.missedNotificationDelay).take(1))
                .map(s -> settings);
    }

    /**
     * Emits true when the device accepted the factory reset.
     */
    public Observable<Boolean> reset() {
        // Any reply other than 1, such as 0 or 2, maps to false.
        return dosellManager.reset().take(1).map(result -> result == 1);
    }

    public static class DosellSettings {
        public final PatientData patient;
        public final byte soundLevel;
        public final byte soundType;
        public final byte daysBeforeAlert;
        public final byte daysBeforeNotification;
        public final short missedNotificationDelay;

        /**
         * The boxed parameters let the constructor serve as the zip combiner. They are unboxed
         * into the primitive fields, so a null value throws NullPointerException.
         */
        public DosellSettings(PatientData patient, Byte soundLevel, Byte soundType, Byte daysBeforeAlert,
                              Byte daysBeforeNotification, Short missedNotificationDelay) {
            this.patient = patient;
            this.soundLevel = soundLevel;
            this.soundType = soundType;
            this.daysBeforeAlert = daysBeforeAlert;
            this.daysBeforeNotification = daysBeforeNotification;
            this.missedNotificationDelay = missedNotificationDelay;
        }
    }
}
