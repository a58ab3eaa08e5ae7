package com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import java.util.TimeZone;

import io.reactivex.Observable;

/**
 * Writes the first configuration to a new Dosell.
 */
public class InitialConfigDosellInteractor {

    private static final long QUARTER_HOUR_MILLIS = 15 * 60 * 1000L;

    private final DosellManager dosellManager;

    public InitialConfigDosellInteractor(DosellManager dosellManager) {
        this.dosellManager = dosellManager;
    }

    /**
     * Sets the device clock to now (with the phone's zone offset in quarter hours), then writes the
     * patient; emits the patient as the device stored it.
     */
    public Observable<PatientData> configure(PatientData patientData) {
        long now = System.currentTimeMillis();
        byte zone = (byte) (TimeZone.getDefault().getOffset(now) / QUARTER_HOUR_MILLIS);
        return dosellManager.updateCurrentTime(now / 1000L, zone)
                .take(1)
                .flatMap(time -> dosellManager.updatePatient(patientData).take(1));
    }
}
