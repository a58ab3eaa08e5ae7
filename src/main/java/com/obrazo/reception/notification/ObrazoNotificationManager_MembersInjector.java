/*
 * Sets the router field of a notification manager: injectMembers takes a router from the provider
 * on each call and passes it to the static setter, which can also be called directly with a router
 * already in hand.
 */
package com.obrazo.reception.notification;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector for ObrazoNotificationManager, which asks for injection in its
 * constructor. The field must stay non-private.
 */
public final class ObrazoNotificationManager_MembersInjector implements MembersInjector<ObrazoNotificationManager> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public ObrazoNotificationManager_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<ObrazoNotificationManager> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new ObrazoNotificationManager_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(ObrazoNotificationManager instance) {
    // Each call asks the provider again; whether it returns the same router each time depends on
    // how the router is bound.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(ObrazoNotificationManager instance, MainActivityRouter mainActivityRouter) {
    // Plain assignment with no null check, so a null router is stored as is.
    instance.mainActivityRouter = mainActivityRouter;
  }
}
