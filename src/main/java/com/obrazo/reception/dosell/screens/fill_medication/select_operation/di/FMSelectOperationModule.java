/*
 * Supplies the operation-choice screen's interactor and presenter. The presenter gets a fresh
 * empty view state, plus the schedulers, resource manager, screen interactor and common interactor
 * from the graph.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationContract;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FMSelectOperationModule {

    /**
     * Unscoped, so each request gets a new interactor, which holds no state.
     */
    @Provides
    public FMSelectOperationInteractor provideInteractor() {
        return new FMSelectOperationInteractor();
    }

    @Provides
    public FMSelectOperationContract.Presenter<FMSelectOperationViewState> providePresenter(RxSchedulersAbs rxSchedulers,
                                                                                           FMSelectOperationInteractor interactor,
                                                                                           DosellCommonInteractor commonInteractor,
                                                                                           MVPResourceManager resourceManager) {
        // The argument order differs from this method's parameters: the constructor takes the
        // resource manager before the two interactors. A new view state is made on each call, so
        // presenters never share one.
        return new FMSelectOperationPresenter<>(new FMSelectOperationViewState(), rxSchedulers, resourceManager, interactor, commonInteractor);
    }
}
