/*
 * Dagger module for the not-configured confirmation, which supplies the screen's presenter. The
 * binding asks the graph for four dependencies, but the presenter is built only from the common
 * interactor and a view state of its own.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfirmNotConfiguredFragmentModule {

    /**
     * Mapper, resources and schedulers are part of the binding; this confirmation reads nothing from
     * the device.
     */
    @Provides
    public ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> providePresenter(DosellInfoMapper dosellInfoMapper,
                                                                                                         MVPResourceManager resourceManager,
                                                                                                         RxSchedulersAbs rxSchedulers,
                                                                                                         DosellCommonInteractor commonInteractor) {
        // Each call creates a new view state and presenter, so nothing is shared between two
        // injections. The diamond lets the presenter's type argument follow from the view state.
        return new ConfirmNotConfiguredPresenter<>(new ConfirmNotConfiguredViewState(), commonInteractor);
    }
}
