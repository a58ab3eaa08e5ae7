/*
 * Supplies the manuals activity's presenter, building it from the resource manager, the shared
 * Dosell interactor and the Rx schedulers.
 */
package com.obrazo.reception.dosell.screens.manuals.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsContract;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsPresenter;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ManualsActivityModule {

    @Provides
    public ManualsContract.Presenter<ManualsViewState> providePresenter(MVPResourceManager resourceManager,
                                                                       DosellCommonInteractor commonInteractor,
                                                                       RxSchedulersAbs rxSchedulers) {
        // Each presenter gets a fresh ManualsViewState, so no error count is shared between
        // instances. With no scope annotation, each request builds a new pair.
        return new ManualsPresenter<>(new ManualsViewState(), resourceManager, commonInteractor, rxSchedulers);
    }
}
