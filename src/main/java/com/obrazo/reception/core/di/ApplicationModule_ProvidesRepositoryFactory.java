/*
 * Dagger factory for Repository: get() asks the module, which reads
 * ObrazoCore.getInstance().getRepository(), so the injected repository is the one ObrazoCore
 * holds; ObrazoCore must have it set before the first injection, or checkNotNullFromProvides
 * throws.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.storage.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesRepositoryFactory implements Factory<Repository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Repository get() {
    return providesRepository(module);
  }

  public static ApplicationModule_ProvidesRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesRepositoryFactory(module);
  }

  public static Repository providesRepository(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesRepository());
  }
}
