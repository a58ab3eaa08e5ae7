/*
 * Dagger factory that builds a DosellCommonInteractor. get resolves a DosellManager and an
 * MVPResourceManager from their providers, then hands both to
 * ApplicationModule.provideDosellCommonInteractor through the static helper, which rejects a null
 * result. The constructor and create only store the module and the providers; nothing is resolved
 * until get is called.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls the module on every get() and applies no caching. Singleton scoping is applied by the
 * component that holds this factory.
 */
public final class ApplicationModule_ProvideDosellCommonInteractorFactory implements Factory<DosellCommonInteractor> {
  private final ApplicationModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  public ApplicationModule_ProvideDosellCommonInteractorFactory(ApplicationModule module, Provider<DosellManager> dosellManagerProvider, Provider<MVPResourceManager> resourceManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public DosellCommonInteractor get() {
    // Both providers are asked on each call, in argument order: the manager first, then the
    // resource manager.
    return provideDosellCommonInteractor(module, dosellManagerProvider.get(), resourceManagerProvider.get());
  }

  public static ApplicationModule_ProvideDosellCommonInteractorFactory create(ApplicationModule module, Provider<DosellManager> dosellManagerProvider, Provider<MVPResourceManager> resourceManagerProvider) {
    return new ApplicationModule_ProvideDosellCommonInteractorFactory(module, dosellManagerProvider, resourceManagerProvider);
  }

  /**
   * Being static, this lets a caller that already holds both values run the module method without
   * going through the providers.
   */
  public static DosellCommonInteractor provideDosellCommonInteractor(ApplicationModule instance, DosellManager dosellManager, MVPResourceManager resourceManager) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDosellCommonInteractor(dosellManager, resourceManager));
  }
}
