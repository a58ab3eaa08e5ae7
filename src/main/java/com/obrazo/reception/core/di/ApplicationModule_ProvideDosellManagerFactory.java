/*
 * Dagger factory for DosellManager. get pulls a Context, the credentials SharedPreferences and the
 * RxSchedulersAbs from their providers and passes them to ApplicationModule.provideDosellManager
 * through the static helper, which rejects a null result. The constructor and create only store
 * references.
 */
package com.obrazo.reception.core.di;

import android.content.Context;
import android.content.SharedPreferences;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.util.RxSchedulersAbs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls the module on every get() and applies no caching. Singleton scoping is applied by the
 * component that holds this factory.
 */
public final class ApplicationModule_ProvideDosellManagerFactory implements Factory<DosellManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Resolved on every get and passed on, although the module method builds the manager from the
   * context and the schedulers alone.
   */
  private final Provider<SharedPreferences> credentialsSharedPrefProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  public ApplicationModule_ProvideDosellManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> credentialsSharedPrefProvider, Provider<RxSchedulersAbs> rxSchedulersProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.credentialsSharedPrefProvider = credentialsSharedPrefProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public DosellManager get() {
    // Providers are asked in parameter order: context, credentials preferences, schedulers. An
    // exception from any of them ends the call before the module method runs.
    return provideDosellManager(module, contextProvider.get(), credentialsSharedPrefProvider.get(), rxSchedulersProvider.get());
  }

  public static ApplicationModule_ProvideDosellManagerFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<SharedPreferences> credentialsSharedPrefProvider, Provider<RxSchedulersAbs> rxSchedulersProvider) {
    return new ApplicationModule_ProvideDosellManagerFactory(module, contextProvider, credentialsSharedPrefProvider, rxSchedulersProvider);
  }

  /**
   * Being static, this lets a caller holding the three values run the module method without the
   * providers.
   */
  public static DosellManager provideDosellManager(ApplicationModule instance, Context context, SharedPreferences credentialsSharedPref, RxSchedulersAbs rxSchedulers) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDosellManager(context, credentialsSharedPref, rxSchedulers));
  }
}
