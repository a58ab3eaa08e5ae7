/*
 * Fills AlarmsListFragment's legacyAlarmActivityRouter field. The Provider is held from
 * construction, and injectMembers asks it for a router on every call before writing it through the
 * static helper.
 */
package com.obrazo.reception.ui.fragment;

import com.obrazo.reception.core.LegacyAlarmActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmsListFragment_MembersInjector implements MembersInjector<AlarmsListFragment> {
  private final Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider;

  public AlarmsListFragment_MembersInjector(
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider) {
    this.legacyAlarmActivityRouterProvider = legacyAlarmActivityRouterProvider;
  }

  public static MembersInjector<AlarmsListFragment> create(
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider) {
    return new AlarmsListFragment_MembersInjector(legacyAlarmActivityRouterProvider);
  }

  @Override
  public void injectMembers(AlarmsListFragment instance) {
    injectLegacyAlarmActivityRouter(instance, legacyAlarmActivityRouterProvider.get());
  }

  /**
   * Assigns the field directly, so the field must stay reachable from this package; the static
   * form also lets callers inject a given router without a Provider.
   */
  public static void injectLegacyAlarmActivityRouter(AlarmsListFragment instance,
      LegacyAlarmActivityRouter legacyAlarmActivityRouter) {
    instance.legacyAlarmActivityRouter = legacyAlarmActivityRouter;
  }
}
