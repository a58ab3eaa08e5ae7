/*
 * Binds the Dosell menu host's screen interactor and presenter. The presenter receives a new
 * DosellMenuViewState on each call, together with the mapper, schedulers, common and workflow
 * interactors, and the screen interactor that provideInteractor returns.
 */
package com.obrazo.reception.dosell.screens.menu.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.menu.DosellMenuContract;
import com.obrazo.reception.dosell.screens.menu.DosellMenuPresenter;
import com.obrazo.reception.dosell.screens.menu.DosellMenuViewState;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class DosellMenuActivityModule {

    /**
     * The manager is part of the binding; the host reaches the device through the common
     * interactor over the same manager.
     */
    @Provides
    public DosellMenuInteractor provideInteractor(DosellManager dosellManager) {
        // Returns a new empty interactor each time. No scope annotation is present, so every
        // presenter built here gets its own instance.
        return new DosellMenuInteractor();
    }

    @Provides
    public DosellMenuContract.Presenter<DosellMenuViewState> providePresenter(MVPResourceManager resourceManager,
                                                                             DosellInfoMapper dosellInfoMapper,
                                                                             RxSchedulersAbs rxSchedulers,
                                                                             DosellCommonInteractor commonInteractor,
                                                                             DosellWorkflowInteractor dosellWorkflowInteractor,
                                                                             DosellMenuInteractor interactor) {
        // Apart from the new view state placed first, the arguments go to the constructor in the
        // same order the method receives them.
        return new DosellMenuPresenter<>(new DosellMenuViewState(), resourceManager, dosellInfoMapper, rxSchedulers,
                commonInteractor, dosellWorkflowInteractor, interactor);
    }
}
