/*
 * Supplies DosellConfigInteractor by taking a DosellManager from its provider on each get and
 * handing it to DosellConfigFragmentModule.provideInteractor. The static provideInteractor wraps
 * the module call in Preconditions.checkNotNullFromProvides, so a null from the module fails at
 * once instead of being handed on. create is the static way to build the factory from the module
 * and the manager provider.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentContract;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentPresenter;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata()
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DosellConfigFragmentModule_ProvideInteractorFactory implements Factory<DosellConfigInteractor> {
  private final DosellConfigFragmentModule module;

  // A provider rather than an instance, so the manager is obtained only when get runs.
  private final Provider<DosellManager> dosellManagerProvider;

  public DosellConfigFragmentModule_ProvideInteractorFactory(DosellConfigFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  @Override
  public DosellConfigInteractor get() {
    // The manager is fetched at call time, so each get uses whatever the provider returns then.
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static DosellConfigFragmentModule_ProvideInteractorFactory create(DosellConfigFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    return new DosellConfigFragmentModule_ProvideInteractorFactory(module, dosellManagerProvider);
  }

  public static DosellConfigInteractor provideInteractor(DosellConfigFragmentModule instance, DosellManager dosellManager) {
    // Throws if the module returns null, since a provides method may not supply null here.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
