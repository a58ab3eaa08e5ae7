/*
 * Dagger subcomponent that builds the operation-choice bindings from its module and injects them
 * into the operation-choice fragment.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.di;

import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {FMSelectOperationModule.class})
public interface FMSelectOperationComponent {
    void inject(FMSelectOperationFragment fMSelectOperationFragment);
}
