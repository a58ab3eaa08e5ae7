/*
 * Dagger subcomponent built from FillMedicationModule that injects FillMedicationActivity.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.di;

import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {FillMedicationModule.class})
public interface FillMedicationComponent {
    void inject(FillMedicationActivity activity);
}
