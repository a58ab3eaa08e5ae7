/*
 * Fills a BaseLoginActivity's router field. The provider kept by the constructor or create is
 * asked for one router per injectMembers call, and the static injectMainActivityRouter writes it
 * straight into the field.
 */
package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector for BaseLoginActivity. The Kotlin lateinit property exposes its backing
 * field, which is assigned directly.
 */
public final class BaseLoginActivity_MembersInjector implements MembersInjector<BaseLoginActivity> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public BaseLoginActivity_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<BaseLoginActivity> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new BaseLoginActivity_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(BaseLoginActivity instance) {
    // get runs on every call, so injecting two activities with one injector makes two separate
    // requests to the provider.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(BaseLoginActivity instance, MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
