package com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor;

import com.obrazo.reception.R;

/**
 * Knows which instruction video goes with the fill-medication introduction.
 */
public class FillMedicationInstructionsInteractor {

    public int getInstructionsRaw() {
        return R.raw.load_strip;
    }
}
