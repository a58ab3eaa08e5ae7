package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector for NFCActivity; NFCForegroundActivity is injected through it as well.
 * The field must stay non-private so it can be assigned from this package.
 */
public final class NFCActivity_MembersInjector implements MembersInjector<NFCActivity> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public NFCActivity_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<NFCActivity> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new NFCActivity_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(NFCActivity instance) {
    // A value is taken from the provider on every injection.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(NFCActivity instance, MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
