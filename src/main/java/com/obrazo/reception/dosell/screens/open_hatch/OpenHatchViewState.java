/*
 * Holds the open-hatch screen's two ints, a raw instructions resource reference and the medical
 * operation type. It carries both through a Bundle when the screen is recreated, while the
 * constructor supplies the starting values.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class OpenHatchViewState extends MVPBaseViewState implements OpenHatchContract.ViewState {

    /**
     * Keys are prefixed with the canonical class name so they cannot clash with other entries in
     * the same Bundle.
     */
    private static final String KEY_INSTRUCTIONS_RAW = OpenHatchViewState.class.getCanonicalName() + ".extra.KEY_INSTRUCTIONS_RAW";
    private static final String KEY_MEDICAL_OPERATION_TYPE = OpenHatchViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";

    private int instructionsRaw;
    private int medicalOperationType;

    public OpenHatchViewState(int instructionsRaw, int medicalOperationType) {
        this.instructionsRaw = instructionsRaw;
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public int getInstructionsUri() {
        return instructionsRaw;
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public void setMedicalOperationType(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_INSTRUCTIONS_RAW, instructionsRaw);
        outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // The current field value serves as the default, so a Bundle missing a key keeps the
            // constructor's value instead of falling to 0.
            instructionsRaw = savedState.getInt(KEY_INSTRUCTIONS_RAW, instructionsRaw);
            medicalOperationType = savedState.getInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
        }
    }
}
