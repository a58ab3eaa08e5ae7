/*
 * Gives a MainActivity its drawer menu provider: injectMembers takes one value from the stored
 * Provider and passes it to the static injectDrawerMenuProvider, which assigns the field.
 */
package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.DrawerMenuProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger field injector for MainActivity. The drawer menu provider binding is unscoped, so
 * each injection gets a fresh provider.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DrawerMenuProvider> drawerMenuProviderProvider;

  public MainActivity_MembersInjector(Provider<DrawerMenuProvider> drawerMenuProviderProvider) {
    this.drawerMenuProviderProvider = drawerMenuProviderProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<DrawerMenuProvider> drawerMenuProviderProvider) {
    return new MainActivity_MembersInjector(drawerMenuProviderProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectDrawerMenuProvider(instance, drawerMenuProviderProvider.get());
  }

  /**
   * Can be called on its own with a ready DrawerMenuProvider; each call overwrites whatever the
   * field held before.
   */
  public static void injectDrawerMenuProvider(MainActivity instance, DrawerMenuProvider drawerMenuProvider) {
    instance.drawerMenuProvider = drawerMenuProvider;
  }
}
