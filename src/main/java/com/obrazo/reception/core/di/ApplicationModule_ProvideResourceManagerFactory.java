/*
 * Dagger factory that builds an MVPResourceManager through ApplicationModule: get() first resolves
 * the Context from its provider, then calls the module with it. The static provideResourceManager
 * performs the same step without a factory instance, and checkNotNullFromProvides throws
 * NullPointerException if the module returns null. Because the module's binding is @Singleton,
 * Dagger caches the result instead of calling get() again.
 */
package com.obrazo.reception.core.di;

import android.content.Context;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideResourceManagerFactory implements Factory<MVPResourceManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideResourceManagerFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MVPResourceManager get() {
    return provideResourceManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideResourceManagerFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideResourceManagerFactory(module, contextProvider);
  }

  public static MVPResourceManager provideResourceManager(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideResourceManager(context));
  }
}
