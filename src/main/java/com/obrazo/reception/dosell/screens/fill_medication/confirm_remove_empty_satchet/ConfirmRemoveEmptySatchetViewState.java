/*
 * Holds the medical operation type for the remove-empty-sachet step and carries it across
 * recreation in the Bundle.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConfirmRemoveEmptySatchetViewState extends MVPBaseViewState implements ConfirmRemoveEmptySatchetContract.ViewState {

    /**
     * The key is prefixed with the class's canonical name, so it is unlikely to clash with keys
     * other classes write into the same Bundle.
     */
    private static final String KEY_MEDICAL_OPERATION_TYPE = ConfirmRemoveEmptySatchetViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";

    private int medicalOperationType;

    public ConfirmRemoveEmptySatchetViewState(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // When the key is missing, the value given to the constructor stays, instead of
            // falling back to 0.
            medicalOperationType = savedState.getInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
        }
    }
}
