/*
 * Fills LockScreenActivity's injected router field through Dagger's MembersInjector interface.
 * Each injectMembers call asks the provider for a router and writes it straight into the
 * package-visible field, which is why both classes share one package.
 */
package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.LegacyAlarmActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockScreenActivity_MembersInjector implements MembersInjector<LockScreenActivity> {
  private final Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider;

  public LockScreenActivity_MembersInjector(
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider) {
    this.legacyAlarmActivityRouterProvider = legacyAlarmActivityRouterProvider;
  }

  public static MembersInjector<LockScreenActivity> create(
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider) {
    return new LockScreenActivity_MembersInjector(legacyAlarmActivityRouterProvider);
  }

  @Override
  public void injectMembers(LockScreenActivity instance) {
    // A router is fetched from the provider on every call, so each injected activity gets whatever
    // the provider returns at that moment.
    injectLegacyAlarmActivityRouter(instance, legacyAlarmActivityRouterProvider.get());
  }

  public static void injectLegacyAlarmActivityRouter(LockScreenActivity instance,
      LegacyAlarmActivityRouter legacyAlarmActivityRouter) {
    instance.legacyAlarmActivityRouter = legacyAlarmActivityRouter;
  }
}
