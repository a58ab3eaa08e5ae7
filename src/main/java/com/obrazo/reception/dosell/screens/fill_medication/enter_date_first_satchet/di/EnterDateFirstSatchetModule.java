/*
 * Dagger module for the first-sachet date step, built with the medical operation type. It provides
 * a new interactor, which the graph can pass back into providePresenter along with the resource
 * manager, mapper and schedulers. The presenter gets a new view state that carries the type.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.interactor.EnterDateFirstSatchetInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class EnterDateFirstSatchetModule {

    private final int medicalOperationType;

    public EnterDateFirstSatchetModule(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Provides
    public EnterDateFirstSatchetInteractor provideInteractor() {
        // No scope, so every request gets a new interactor; the interactor class holds no fields.
        return new EnterDateFirstSatchetInteractor();
    }

    @Provides
    public EnterDateFirstSatchetContract.Presenter<EnterDateFirstSatchetViewState> providePresenter(MVPResourceManager resourceManager,
                                                                                                   DosellInfoMapper dosellInfoMapper,
                                                                                                   RxSchedulersAbs rxSchedulers,
                                                                                                   EnterDateFirstSatchetInteractor interactor) {
        // The view state is made here, so this module hands the operation type to the presenter
        // only through it.
        return new EnterDateFirstSatchetPresenter<>(new EnterDateFirstSatchetViewState(medicalOperationType), resourceManager,
                dosellInfoMapper, rxSchedulers, interactor);
    }
}
