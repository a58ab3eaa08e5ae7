package com.obrazo.reception.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractorImpl;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManagerRxImpl;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Application-wide bindings. The objects that ObrazoCore already owns (settings, bus, command
 * helper, repository) are handed out from ObrazoCore, so the graph and the rest of the app share
 * one instance of each. The component reads them lazily, on the first injection.
 */
@dagger.Module
public class ApplicationModule {

    private final Context context;
    private final SharedPreferences credentialsSharedPref;

    public ApplicationModule(Context context, SharedPreferences credentialsSharedPref) {
        this.context = context;
        this.credentialsSharedPref = credentialsSharedPref;
    }

    @Singleton
    @Provides
    Context providesContext() {
        return context;
    }

    @Singleton
    @Provides
    SharedPreferences providesCredentialsSharedPref() {
        return credentialsSharedPref;
    }

    @Singleton
    @Provides
    UserSettings providesUserSettings() {
        return ObrazoCore.getInstance().getUserSettings();
    }

    @Singleton
    @Provides
    Bus providesBus() {
        return ObrazoCore.getInstance().getBus();
    }

    @Singleton
    @Provides
    ServiceHelper providesServiceHelper() {
        return ObrazoCore.getInstance().getServiceHelper();
    }

    @Singleton
    @Provides
    Repository providesRepository() {
        return ObrazoCore.getInstance().getRepository();
    }

    @Singleton
    @Provides
    MVPResourceManager provideResourceManager(Context context) {
        return new MVPResourceManager(context);
    }

    /**
     * The credentials preferences are part of the binding's inputs; the manager itself keeps only
     * the context and the schedulers.
     */
    @Singleton
    @Provides
    DosellManager provideDosellManager(Context context, SharedPreferences credentialsSharedPref,
                                       RxSchedulersAbs rxSchedulers) {
        return new DosellManagerRxImpl(context, rxSchedulers);
    }

    @Singleton
    @Provides
    DosellCommonInteractor provideDosellCommonInteractor(DosellManager dosellManager,
                                                         MVPResourceManager resourceManager) {
        return new DosellCommonInteractorImpl(dosellManager, resourceManager);
    }
}
