package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor;

import android.text.TextUtils;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

/**
 * Connects on each request, claims or checks the caregiver token, and reads the patient.
 */
public class ConnectToDosellInteractor {

    private final DosellManager dosellManager;
    private final DosellCommonInteractor commonInteractor;
    private final DosellWorkflowInteractor dosellWorkflowInteractor;

    public ConnectToDosellInteractor(DosellManager dosellManager, DosellCommonInteractor commonInteractor,
                                     DosellWorkflowInteractor dosellWorkflowInteractor) {
        this.dosellManager = dosellManager;
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
    }

    /**
     * Each true from connectRequests starts a search; the patient is emitted once the device is
     * connected and this caregiver is allowed to use it. Failures are reported through the
     * connection state, not as errors here.
     */
    public Observable<PatientData> connectToDosell(Observable<Boolean> connectRequests) {
        return connectRequests
                .filter(requested -> requested)
                .switchMap(requested -> {
                    dosellWorkflowInteractor.needFinishDosellWorkflowNow(false);
                    dosellManager.connect();
                    return commonInteractor.getDosellStateObservable()
                            .filter(state -> state == DosellState.DOSELL_CONNECTED)
                            .take(1)
                            .flatMap(state -> authorize())
                            .flatMap(authorized -> commonInteractor.getPatientObservable().take(1));
                });
    }

    /**
     * A Dosell without a caregiver token is claimed with this caregiver's token. A Dosell holding
     * another token is reported as DOSELL_NOT_AUTHORIZED.
     */
    private Observable<Boolean> authorize() {
        String token = dosellWorkflowInteractor.getCaregiverToken();
        return dosellManager.getValueOfAuthCharacteristic()
                .take(1)
                .flatMap(current -> {
                    if (TextUtils.equals(current, token)) {
                        return Observable.just(true);
                    }
                    if (TextUtils.isEmpty(current) && !TextUtils.isEmpty(token)) {
                        return dosellManager.sendAuthToken(token)
                                .take(1)
                                .flatMap(stored -> {
                                    if (TextUtils.equals(stored, token)) {
                                        return Observable.just(true);
                                    }
                                    dosellManager.setDosellUnauthorized();
                                    return Observable.<Boolean>empty();
                                });
                    }
                    dosellManager.setDosellUnauthorized();
                    return Observable.<Boolean>empty();
                });
    }

    /**
     * Gives up a search that is still running; an open connection stays.
     */
    public void stopConnecting() {
        dosellManager.stopConnecting();
    }
}
