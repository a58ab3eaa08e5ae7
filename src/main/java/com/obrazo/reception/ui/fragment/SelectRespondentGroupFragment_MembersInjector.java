/*
 * Assigns a SelectRespondentGroupFragment's router field. create and the constructor only store
 * the provider, and nothing is fetched until injectMembers asks it for a router and hands that to
 * the static injectMainActivityRouter for a direct field write.
 */
package com.obrazo.reception.ui.fragment;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector for SelectRespondentGroupFragment. The Kotlin lateinit property exposes
 * its backing field, which is assigned directly.
 */
public final class SelectRespondentGroupFragment_MembersInjector implements MembersInjector<SelectRespondentGroupFragment> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public SelectRespondentGroupFragment_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<SelectRespondentGroupFragment> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new SelectRespondentGroupFragment_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(SelectRespondentGroupFragment instance) {
    // Injecting the same fragment again fetches a router again and replaces the earlier one in the
    // field.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(SelectRespondentGroupFragment instance, MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
