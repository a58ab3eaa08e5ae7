/*
 * Dagger factory for the Bus binding: get() and the static providesBus both call
 * ApplicationModule.providesBus, which returns ObrazoCore's bus, and checkNotNullFromProvides
 * throws NullPointerException if that is null.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Bus get() {
    return providesBus(module);
  }

  public static ApplicationModule_ProvidesBusFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesBusFactory(module);
  }

  public static Bus providesBus(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesBus());
  }
}
