/*
 * Dagger module that builds the name-confirmation presenter. Dagger supplies the mapper, resource
 * manager, schedulers and both interactors from the enclosing graph, and the module adds a new
 * view state. The method carries no scope, so every request builds a new presenter with its own
 * view state.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNamePresenter;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FillMedicationConfirmNameModule {

    @Provides
    public FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> providePresenter(DosellInfoMapper dosellInfoMapper,
                                                                                                           MVPResourceManager resourceManager,
                                                                                                           RxSchedulersAbs rxSchedulers,
                                                                                                           DosellCommonInteractor commonInteractor,
                                                                                                           DosellWorkflowInteractor dosellWorkflowInteractor) {
        // The view state is created here rather than injected, so no two presenters share one; it
        // takes no arguments because it holds no data.
        return new FillMedicationConfirmNamePresenter<>(new FillMedicationConfirmNameViewState(), dosellInfoMapper,
                resourceManager, rxSchedulers, commonInteractor, dosellWorkflowInteractor);
    }
}
