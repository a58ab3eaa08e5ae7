/*
 * Dagger factory for MainActivityRouter, the type that ObrazoForegroundService_MembersInjector
 * writes into the service: get() forwards to FlavorModule.provideMainActivityRouter and rejects a
 * null result through checkNotNullFromProvides, and create needs only the module instance.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorModule_ProvideMainActivityRouterFactory implements Factory<MainActivityRouter> {
  private final FlavorModule module;

  public FlavorModule_ProvideMainActivityRouterFactory(FlavorModule module) {
    this.module = module;
  }

  @Override
  public MainActivityRouter get() {
    return provideMainActivityRouter(module);
  }

  public static FlavorModule_ProvideMainActivityRouterFactory create(FlavorModule module) {
    return new FlavorModule_ProvideMainActivityRouterFactory(module);
  }

  public static MainActivityRouter provideMainActivityRouter(FlavorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainActivityRouter());
  }
}
