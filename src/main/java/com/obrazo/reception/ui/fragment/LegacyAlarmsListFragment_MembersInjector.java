/*
 * Injects the legacy alarm activity router into a LegacyAlarmsListFragment. It holds a provider
 * for the router and, on each injectMembers call, gets a router from it and writes it into the
 * fragment's field.
 */
package com.obrazo.reception.ui.fragment;

import com.obrazo.reception.core.LegacyAlarmActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LegacyAlarmsListFragment_MembersInjector implements MembersInjector<LegacyAlarmsListFragment> {
  private final Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider;

  public LegacyAlarmsListFragment_MembersInjector(
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider) {
    this.legacyAlarmActivityRouterProvider = legacyAlarmActivityRouterProvider;
  }

  public static MembersInjector<LegacyAlarmsListFragment> create(
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider) {
    return new LegacyAlarmsListFragment_MembersInjector(legacyAlarmActivityRouterProvider);
  }

  @Override
  public void injectMembers(LegacyAlarmsListFragment instance) {
    injectLegacyAlarmActivityRouter(instance, legacyAlarmActivityRouterProvider.get());
  }

  public static void injectLegacyAlarmActivityRouter(LegacyAlarmsListFragment instance,
      LegacyAlarmActivityRouter legacyAlarmActivityRouter) {
    // Writes the field directly, so the field must not be private.
    instance.legacyAlarmActivityRouter = legacyAlarmActivityRouter;
  }
}
