/*
 * Dagger module for the open-hatch screen, built with the instructions resource and the operation
 * type so the presenter's view state starts from them. Each request yields a new interactor and a
 * new presenter. The presenter receives the interactor binding along with the workflow and common
 * interactors.
 */
package com.obrazo.reception.dosell.screens.open_hatch.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchContract;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchPresenter;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchViewState;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class OpenHatchModule {

    /**
     * Used only to seed each new view state; the module never changes them.
     */
    private final int instructionsRaw;
    private final int medicalOperationType;

    public OpenHatchModule(int instructionsRaw, int medicalOperationType) {
        this.instructionsRaw = instructionsRaw;
        this.medicalOperationType = medicalOperationType;
    }

    /**
     * The manager is part of the binding; the hatch commands themselves go through the common
     * interactor over the same manager.
     */
    @Provides
    public OpenHatchInteractor provideInteractor(DosellManager dosellManager) {
        return new OpenHatchInteractor();
    }

    @Provides
    public OpenHatchContract.Presenter<OpenHatchViewState> providePresenter(MVPResourceManager resourceManager,
                                                                           RxSchedulersAbs rxSchedulers,
                                                                           DosellWorkflowInteractor dosellWorkflowInteractor,
                                                                           DosellCommonInteractor commonInteractor,
                                                                           OpenHatchInteractor interactor) {
        // Each presenter gets its own view state from the module's values. Later calls to
        // setMedicalOperationType change only that view state, never the module.
        return new OpenHatchPresenter<>(new OpenHatchViewState(instructionsRaw, medicalOperationType), resourceManager,
                rxSchedulers, dosellWorkflowInteractor, commonInteractor, interactor);
    }
}
