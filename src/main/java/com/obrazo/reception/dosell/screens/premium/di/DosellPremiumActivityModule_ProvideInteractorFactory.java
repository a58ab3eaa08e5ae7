/*
 * Dagger factory for the module's provideInteractor binding. The component makes it once through
 * create, handing it the module and providers for UserSettings and Repository. Each get then pulls
 * both dependencies from those providers and calls the module method, so every call returns a new
 * DosellPremiumInteractor. The static provideInteractor runs the same construction without a
 * factory instance and rejects a null result.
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
public final class DosellPremiumActivityModule_ProvideInteractorFactory implements Factory<DosellPremiumInteractor> {
  // The module instance whose provideInteractor does the actual construction; it is kept so that
  // get can call it later.
  private final DosellPremiumActivityModule module;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<Repository> repositoryProvider;

  public DosellPremiumActivityModule_ProvideInteractorFactory(DosellPremiumActivityModule module, Provider<UserSettings> userSettingsProvider, Provider<Repository> repositoryProvider) {
    this.module = module;
    this.userSettingsProvider = userSettingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DosellPremiumInteractor get() {
    // The providers are read on each call, not when the factory is built, so their own scoping
    // decides whether interactors share the settings and repository.
    return provideInteractor(module, userSettingsProvider.get(), repositoryProvider.get());
  }

  public static DosellPremiumActivityModule_ProvideInteractorFactory create(DosellPremiumActivityModule module, Provider<UserSettings> userSettingsProvider, Provider<Repository> repositoryProvider) {
    return new DosellPremiumActivityModule_ProvideInteractorFactory(module, userSettingsProvider, repositoryProvider);
  }

  public static DosellPremiumInteractor provideInteractor(DosellPremiumActivityModule instance, UserSettings userSettings, Repository repository) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null,
    // because the binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(userSettings, repository));
  }
}
