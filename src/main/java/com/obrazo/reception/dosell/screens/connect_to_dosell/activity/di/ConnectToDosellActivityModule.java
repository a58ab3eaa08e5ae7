/*
 * Dagger binding for the connect host presenter, built from the common and workflow interactors
 * with a new empty view state; the binding has no scope annotation, so each request yields a new
 * presenter.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConnectToDosellActivityModule {

    /**
     * Resources and schedulers are part of the binding; the host itself shows nothing of its own.
     */
    @Provides
    public ConnectToDosellContract.Presenter<ConnectToDosellViewState> providePresenter(MVPResourceManager resourceManager,
                                                                                       RxSchedulersAbs rxSchedulers,
                                                                                       DosellCommonInteractor commonInteractor,
                                                                                       DosellWorkflowInteractor dosellWorkflowInteractor) {
        // The view state is created per presenter, and the common interactor passed here is the
        // one pressBack uses to disconnect.
        return new ConnectToDosellPresenter<>(new ConnectToDosellViewState(), commonInteractor, dosellWorkflowInteractor);
    }
}
