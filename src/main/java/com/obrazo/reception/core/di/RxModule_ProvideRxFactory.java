package com.obrazo.reception.core.di;

import com.obrazo.reception.util.RxSchedulersAbs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get() and applies no caching. The binding is unscoped, so each
 * get() returns a new instance.
 */
public final class RxModule_ProvideRxFactory implements Factory<RxSchedulersAbs> {
  private final RxModule module;

  public RxModule_ProvideRxFactory(RxModule module) {
    this.module = module;
  }

  @Override
  public RxSchedulersAbs get() {
    return provideRx(module);
  }

  public static RxModule_ProvideRxFactory create(RxModule module) {
    return new RxModule_ProvideRxFactory(module);
  }

  public static RxSchedulersAbs provideRx(RxModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRx());
  }
}
