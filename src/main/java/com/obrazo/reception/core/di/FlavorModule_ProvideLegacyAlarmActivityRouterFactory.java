/*
 * Supplies the legacy alarm router by calling the module's provider method on each get(), with no
 * caching here. The static helper rejects a null return from the module with an exception, so a
 * null router is never injected.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.LegacyAlarmActivityRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorModule_ProvideLegacyAlarmActivityRouterFactory implements Factory<LegacyAlarmActivityRouter> {
  private final FlavorModule module;

  public FlavorModule_ProvideLegacyAlarmActivityRouterFactory(FlavorModule module) {
    this.module = module;
  }

  @Override
  public LegacyAlarmActivityRouter get() {
    return provideLegacyAlarmActivityRouter(module);
  }

  public static FlavorModule_ProvideLegacyAlarmActivityRouterFactory create(FlavorModule module) {
    return new FlavorModule_ProvideLegacyAlarmActivityRouterFactory(module);
  }

  public static LegacyAlarmActivityRouter provideLegacyAlarmActivityRouter(FlavorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLegacyAlarmActivityRouter());
  }
}
