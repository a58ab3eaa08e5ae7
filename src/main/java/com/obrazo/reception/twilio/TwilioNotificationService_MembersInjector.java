/*
 * Sets a TwilioNotificationService's router field from a provider. The constructor or create only
 * stores the provider. Each injectMembers call fetches one router from it and passes it to the
 * static injectMainActivityRouter, which assigns the field directly.
 */
package com.obrazo.reception.twilio;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector for TwilioNotificationService. The service calls inject itself; the
 * field must stay non-private.
 */
public final class TwilioNotificationService_MembersInjector implements MembersInjector<TwilioNotificationService> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public TwilioNotificationService_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<TwilioNotificationService> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new TwilioNotificationService_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(TwilioNotificationService instance) {
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  /**
   * Static, so a router already in hand can be assigned without a provider; a null argument is
   * stored as is.
   */
  public static void injectMainActivityRouter(TwilioNotificationService instance, MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
