package com.obrazo.reception.core.di;

import com.obrazo.reception.core.DrawerMenuProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get() and applies no caching. The binding is unscoped, so the
 * component calls the static method directly and every injection gets a new provider.
 */
public final class FlavorModule_ProvideDrawerMenuProviderFactory implements Factory<DrawerMenuProvider> {
  private final FlavorModule module;

  public FlavorModule_ProvideDrawerMenuProviderFactory(FlavorModule module) {
    this.module = module;
  }

  @Override
  public DrawerMenuProvider get() {
    return provideDrawerMenuProvider(module);
  }

  public static FlavorModule_ProvideDrawerMenuProviderFactory create(FlavorModule module) {
    return new FlavorModule_ProvideDrawerMenuProviderFactory(module);
  }

  public static DrawerMenuProvider provideDrawerMenuProvider(FlavorModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDrawerMenuProvider());
  }
}
