/*
 * Dagger factory for the premium screen's presenter binding. It holds the module plus one provider
 * for each of the seven parameters of providePresenter. Each get resolves all seven in declared
 * order and hands them to the module, so every call returns a new presenter with its own view
 * state. The LogoutHelper and interactor bindings are unscoped, so each new presenter also
 * receives its own helper and interactor. The static providePresenter performs the same call
 * without a factory instance and rejects a null result.
 */
package com.obrazo.reception.dosell.screens.premium.di;

import android.content.Context;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumContract;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumPresenter;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumViewState;
import com.obrazo.reception.dosell.screens.premium.LogoutHelper;
import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractor;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;
import commandexecutorservice.ServiceHelper;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata()
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DosellPremiumActivityModule_ProvidePresenterFactory implements Factory<DosellPremiumContract.Presenter<DosellPremiumViewState>> {
  // The module whose providePresenter builds the presenter and its view state.
  private final DosellPremiumActivityModule module;

  private final Provider<Bus> busProvider;

  private final Provider<ServiceHelper> serviceHelperProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<LogoutHelper> logoutHelperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellPremiumInteractor> interactorProvider;

  // The parameter order follows providePresenter. The constructor, create, get and the static
  // method all keep that order, so a parameter added to the module method must go in the same
  // position in each of them.
  public DosellPremiumActivityModule_ProvidePresenterFactory(DosellPremiumActivityModule module, Provider<Bus> busProvider, Provider<ServiceHelper> serviceHelperProvider, Provider<UserSettings> userSettingsProvider, Provider<LogoutHelper> logoutHelperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellPremiumInteractor> interactorProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.serviceHelperProvider = serviceHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.logoutHelperProvider = logoutHelperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public DosellPremiumContract.Presenter<DosellPremiumViewState> get() {
    // Every provider is asked anew on each call, so a dependency is shared between presenters only
    // if its own binding is scoped.
    return providePresenter(module, busProvider.get(), serviceHelperProvider.get(), userSettingsProvider.get(), logoutHelperProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), interactorProvider.get());
  }

  public static DosellPremiumActivityModule_ProvidePresenterFactory create(DosellPremiumActivityModule module, Provider<Bus> busProvider, Provider<ServiceHelper> serviceHelperProvider, Provider<UserSettings> userSettingsProvider, Provider<LogoutHelper> logoutHelperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellPremiumInteractor> interactorProvider) {
    return new DosellPremiumActivityModule_ProvidePresenterFactory(module, busProvider, serviceHelperProvider, userSettingsProvider, logoutHelperProvider, resourceManagerProvider, rxSchedulersProvider, interactorProvider);
  }

  public static DosellPremiumContract.Presenter<DosellPremiumViewState> providePresenter(DosellPremiumActivityModule instance, Bus bus, ServiceHelper serviceHelper, UserSettings userSettings, LogoutHelper logoutHelper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellPremiumInteractor interactor) {
    // If the module method returns null, checkNotNullFromProvides throws NullPointerException
    // instead of handing null to the activity.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(bus, serviceHelper, userSettings, logoutHelper, resourceManager, rxSchedulers, interactor));
  }
}
