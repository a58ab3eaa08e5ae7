/*
 * Fills the three router fields of AlarmNotificationBroadcastReceiver from Dagger providers. A
 * component calls injectMembers with a receiver, and each provider is asked for one router that is
 * assigned to the matching package-private field. It works only because it sits in the same
 * package as those fields.
 */
package com.obrazo.reception.notification;

import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.LegacyAlarmActivityRouter;
import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmNotificationBroadcastReceiver_MembersInjector implements MembersInjector<AlarmNotificationBroadcastReceiver> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  private final Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider;

  private final Provider<AlarmActivityRouter> alarmActivityRouterProvider;

  public AlarmNotificationBroadcastReceiver_MembersInjector(
      Provider<MainActivityRouter> mainActivityRouterProvider,
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider,
      Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
    this.legacyAlarmActivityRouterProvider = legacyAlarmActivityRouterProvider;
    this.alarmActivityRouterProvider = alarmActivityRouterProvider;
  }

  /**
   * Factory the component uses; it only wraps the three providers and does no work until
   * injectMembers runs.
   */
  public static MembersInjector<AlarmNotificationBroadcastReceiver> create(
      Provider<MainActivityRouter> mainActivityRouterProvider,
      Provider<LegacyAlarmActivityRouter> legacyAlarmActivityRouterProvider,
      Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
    return new AlarmNotificationBroadcastReceiver_MembersInjector(
        mainActivityRouterProvider, legacyAlarmActivityRouterProvider, alarmActivityRouterProvider);
  }

  @Override
  public void injectMembers(AlarmNotificationBroadcastReceiver instance) {
    // get() is called anew on each injection, so whether two receivers share a router depends on
    // how each provider is bound.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
    injectLegacyAlarmActivityRouter(instance, legacyAlarmActivityRouterProvider.get());
    injectAlarmActivityRouter(instance, alarmActivityRouterProvider.get());
  }

  /**
   * The static setters let callers assign a single field without going through the providers.
   */
  public static void injectMainActivityRouter(AlarmNotificationBroadcastReceiver instance,
      MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }

  public static void injectLegacyAlarmActivityRouter(AlarmNotificationBroadcastReceiver instance,
      LegacyAlarmActivityRouter legacyAlarmActivityRouter) {
    instance.legacyAlarmActivityRouter = legacyAlarmActivityRouter;
  }

  public static void injectAlarmActivityRouter(AlarmNotificationBroadcastReceiver instance,
      AlarmActivityRouter alarmActivityRouter) {
    instance.alarmActivityRouter = alarmActivityRouter;
  }
}
