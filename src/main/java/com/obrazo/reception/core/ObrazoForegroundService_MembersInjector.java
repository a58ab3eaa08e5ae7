/*
 * Holds a single provider for the router; injectMembers asks it for a value on each call and
 * writes that value straight into the service's field. The constructor and create are equivalent
 * ways to build the injector, and the static injectMainActivityRouter lets a component set the
 * field without an injector instance.
 */
package com.obrazo.reception.core;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector for ObrazoForegroundService. The service calls inject itself in onCreate;
 * the field must stay non-private.
 */
public final class ObrazoForegroundService_MembersInjector implements MembersInjector<ObrazoForegroundService> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public ObrazoForegroundService_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<ObrazoForegroundService> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new ObrazoForegroundService_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(ObrazoForegroundService instance) {
    // The provider is consulted here, so the router is resolved at injection time rather than when
    // the injector is created.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(ObrazoForegroundService instance, MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
