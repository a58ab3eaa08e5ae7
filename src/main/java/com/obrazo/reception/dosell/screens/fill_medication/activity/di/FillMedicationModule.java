/*
 * Dagger module for the fill-medication host. It supplies a screen interactor and the presenter,
 * which receives that interactor along with the workflow and common interactors, schedulers and
 * resources.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationContract;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FillMedicationModule {

    @Provides
    public FillMedicationInteractor provideInteractor() {
        // There is no scope annotation, so each request yields a new interactor, which has no
        // fields.
        return new FillMedicationInteractor();
    }

    @Provides
    public FillMedicationContract.Presenter<FillMedicationViewState> providePresenter(DosellWorkflowInteractor dosellWorkflowInteractor,
                                                                                       DosellCommonInteractor commonInteractor,
                                                                                       FillMedicationInteractor interactor,
                                                                                       RxSchedulersAbs rxSchedulers,
                                                                                       MVPResourceManager resourceManager) {
        // The view state is new for each presenter. The constructor's argument order differs from
        // this method's: view state first, then resourceManager, the two interactors, the screen
        // interactor, and the schedulers last.
        return new FillMedicationPresenter<>(new FillMedicationViewState(), resourceManager, dosellWorkflowInteractor,
                commonInteractor, interactor, rxSchedulers);
    }
}
