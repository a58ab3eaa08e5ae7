/*
 * Dagger module that keeps the medical operation type it was created with and puts it into a new
 * view state for each presenter it provides.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetViewState;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfirmRemoveEmptySatchetModule {

    private final int medicalOperationType;

    public ConfirmRemoveEmptySatchetModule(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Provides
    public ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> providePresenter(MVPResourceManager resourceManager) {
        // Only the resource manager comes from the graph. The operation type is fixed for each
        // module, so a different type needs a new module and subcomponent.
        return new ConfirmRemoveEmptySatchetPresenter<>(new ConfirmRemoveEmptySatchetViewState(medicalOperationType), resourceManager);
    }
}
