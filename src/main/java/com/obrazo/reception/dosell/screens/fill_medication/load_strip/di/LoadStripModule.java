/*
 * Dagger module for the load-strip screen that hands the presenter a view state built from an
 * operation type and two satchet timestamps given when the module is created. Because those values
 * are held by the module instance, the screen's component must be built with a new module each
 * time they change. The presenter's other dependencies are taken from the graph, and the
 * interactor it receives comes from this module's own provider.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripContract;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripViewState;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class LoadStripModule {

    /**
     * Captured once in the constructor and copied into every new LoadStripViewState; the two
     * timestamps are boxed Longs and are passed through unchanged, including null.
     */
    private int medicalOperationType;
    private Long dateOfLastSatchet;
    private Long dateTimeOfFirstSatchet;

    public LoadStripModule(int medicalOperationType, Long dateOfLastSatchet, Long dateTimeOfFirstSatchet) {
        this.medicalOperationType = medicalOperationType;
        this.dateOfLastSatchet = dateOfLastSatchet;
        this.dateTimeOfFirstSatchet = dateTimeOfFirstSatchet;
    }

    /**
     * No scope annotation, so each injection point asking for the interactor gets a new
     * LoadStripInteractorImpl.
     */
    @Provides
    public LoadStripInteractor provideInteractor() {
        return new LoadStripInteractorImpl();
    }

    /**
     * Each call builds a fresh LoadStripViewState from the module's stored values, so presenters
     * created from the same module start from identical state.
     */
    @Provides
    public LoadStripContract.Presenter<LoadStripViewState> providePresenter(MVPResourceManager resourceManager,
                                                                      RxSchedulersAbs rxSchedulers,
                                                                      DosellWorkflowInteractor workFlowInteractor,
                                                                      DosellCommonInteractor commonInteractor,
                                                                      LoadStripInteractor interactor,
                                                                      DosellInfoMapper dosellInfoMapper) {
        return new LoadStripPresenter<>(new LoadStripViewState(medicalOperationType, dateOfLastSatchet, dateTimeOfFirstSatchet),
                                        resourceManager,
                                        rxSchedulers,
                                        workFlowInteractor,
                                        commonInteractor,
                                        interactor,
                                        dosellInfoMapper);
    }
}
