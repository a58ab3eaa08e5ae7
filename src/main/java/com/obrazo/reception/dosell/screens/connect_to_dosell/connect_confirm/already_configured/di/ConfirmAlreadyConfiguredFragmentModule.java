/*
 * Supplies the confirmation screen's presenter to Dagger. The method is unscoped, so every
 * injection builds a new presenter with a new empty view state, wired to the mapper, resources,
 * schedulers and common Dosell interactor.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfirmAlreadyConfiguredFragmentModule {

    @Provides
    public ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState> providePresenter(DosellInfoMapper dosellInfoMapper,
                                                                                                         MVPResourceManager resourceManager,
                                                                                                         RxSchedulersAbs rxSchedulers,
                                                                                                         DosellCommonInteractor commonInteractor) {
        // The presenter needs no connect interactor: it only reads the patient and disconnects,
        // both through the common interactor, which is passed last.
        return new ConfirmAlreadyConfiguredPresenter<>(new ConfirmAlreadyConfiguredViewState(), dosellInfoMapper, resourceManager,
                rxSchedulers, commonInteractor);
    }
}
