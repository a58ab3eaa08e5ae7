/*
 * Supplies the introduction screen's interactor and presenter. The module takes no arguments and
 * no binding is scoped, so every request builds a new interactor, and every presenter gets a new,
 * empty view state.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.di;

import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsContract;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsViewState;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FillMedicationInstructionsModule {

    @Provides
    public FillMedicationInstructionsInteractor provideInteractor() {
        return new FillMedicationInstructionsInteractor();
    }

    /**
     * The schedulers are part of the binding but this screen runs nothing in the background.
     */
    @Provides
    public FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> providePresenter(MVPResourceManager resourceManager,
                                                                                                             RxSchedulersAbs rxSchedulers,
                                                                                                             FillMedicationInstructionsInteractor interactor) {
        // The presenter uses the resource manager for its title and the interactor for its video.
        return new FillMedicationInstructionsPresenter<>(new FillMedicationInstructionsViewState(), resourceManager, interactor);
    }
}
