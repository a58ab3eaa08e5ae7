/*
 * Sets the mainActivityRouter field of LegacyAlarmActivity as a Dagger members injector.
 * injectMembers asks the provider for a router on each call and assigns it through the static
 * injectMainActivityRouter, which can also be called directly with a router already at hand.
 */
package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LegacyAlarmActivity_MembersInjector implements MembersInjector<LegacyAlarmActivity> {

  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public LegacyAlarmActivity_MembersInjector(
      Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<LegacyAlarmActivity> create(
      Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new LegacyAlarmActivity_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(LegacyAlarmActivity instance) {
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(
      LegacyAlarmActivity instance, MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
