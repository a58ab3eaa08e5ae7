/*
 * Dagger factory for the module's provideLogoutHelper binding. create stores the module and a
 * Context provider. Each get asks that provider for a Context and passes it to the module, so
 * every call builds a new LogoutHelper. The static provideLogoutHelper does the same and throws if
 * the module returns null.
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
public final class DosellPremiumActivityModule_ProvideLogoutHelperFactory implements Factory<LogoutHelper> {
  private final DosellPremiumActivityModule module;

  // Context is not bound in this module, so this provider stands for whatever Context binding the
  // parent component supplies.
  private final Provider<Context> contextProvider;

  public DosellPremiumActivityModule_ProvideLogoutHelperFactory(DosellPremiumActivityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LogoutHelper get() {
    // The Context is fetched when get runs, not when the factory is created.
    return provideLogoutHelper(module, contextProvider.get());
  }

  public static DosellPremiumActivityModule_ProvideLogoutHelperFactory create(DosellPremiumActivityModule module, Provider<Context> contextProvider) {
    return new DosellPremiumActivityModule_ProvideLogoutHelperFactory(module, contextProvider);
  }

  public static LogoutHelper provideLogoutHelper(DosellPremiumActivityModule instance, Context context) {
    // A null LogoutHelper from the module ends in NullPointerException here rather than reaching
    // the presenter.
    return Preconditions.checkNotNullFromProvides(instance.provideLogoutHelper(context));
  }
}
