/*
 * Dagger factory for AlarmActivityRouter: every get() reaches
 * FlavorModule.provideAlarmActivityRouter again, and checkNotNullFromProvides throws
 * NullPointerException if the module returns null. It takes no provider inputs, so create needs
 * only the module instance, and the implementation returned is the one FlavorModule chooses.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.AlarmActivityRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorModule_ProvideAlarmActivityRouterFactory implements Factory<AlarmActivityRouter> {
  private final FlavorModule module;

  public FlavorModule_ProvideAlarmActivityRouterFactory(FlavorModule module) {
    this.module = module;
  }

  @Override
  public AlarmActivityRouter get() {
    return provideAlarmActivityRouter(module);
  }

  public static FlavorModule_ProvideAlarmActivityRouterFactory create(FlavorModule module) {
    return new FlavorModule_ProvideAlarmActivityRouterFactory(module);
  }

  public static AlarmActivityRouter provideAlarmActivityRouter(FlavorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmActivityRouter());
  }
}
