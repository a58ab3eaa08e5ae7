/*
 * Supplies the configuration Activity's presenter, carrying the menu flag the Activity passes in
 * so the presenter's view state knows how the screen was opened.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellPresenter;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfigDosellActivityModule {

    /**
     * Fixed for the module's life; the Activity builds a new module on each injection.
     */
    private final boolean fromDosellMenu;

    public ConfigDosellActivityModule(boolean fromDosellMenu) {
        this.fromDosellMenu = fromDosellMenu;
    }

    /**
     * No scope is declared, so each call builds a new presenter with its own new view state; the
     * shared dependencies are passed through, with the schedulers moved to the last constructor
     * argument.
     */
    @Provides
    public ConfigDosellContract.Presenter<ConfigDosellViewState> providePresenter(MVPResourceManager resourceManager,
                                                                                 RxSchedulersAbs rxSchedulers,
                                                                                 DosellCommonInteractor commonInteractor,
                                                                                 DosellWorkflowInteractor dosellWorkflowInteractor) {
        return new ConfigDosellPresenter<>(new ConfigDosellViewState(fromDosellMenu), resourceManager, commonInteractor,
                dosellWorkflowInteractor, rxSchedulers);
    }
}
