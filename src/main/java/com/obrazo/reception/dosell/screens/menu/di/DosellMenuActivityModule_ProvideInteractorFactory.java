/*
 * Factory for the menu host's screen interactor. get reads a DosellManager from its provider and
 * passes it, with the module, to provideInteractor, which returns the interactor after a null
 * check.
 */
package com.obrazo.reception.dosell.screens.menu.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.menu.DosellMenuContract;
import com.obrazo.reception.dosell.screens.menu.DosellMenuPresenter;
import com.obrazo.reception.dosell.screens.menu.DosellMenuViewState;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;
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
public final class DosellMenuActivityModule_ProvideInteractorFactory implements Factory<DosellMenuInteractor> {
  // The module whose provideInteractor is invoked; both the instance and the static path route
  // through it.
  private final DosellMenuActivityModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  public DosellMenuActivityModule_ProvideInteractorFactory(DosellMenuActivityModule module, Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  @Override
  public DosellMenuInteractor get() {
    // Each call fetches the manager afresh and yields a new interactor, because nothing in the
    // binding caches it.
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static DosellMenuActivityModule_ProvideInteractorFactory create(DosellMenuActivityModule module, Provider<DosellManager> dosellManagerProvider) {
    // Equivalent to calling the constructor with these two arguments.
    return new DosellMenuActivityModule_ProvideInteractorFactory(module, dosellManagerProvider);
  }

  public static DosellMenuInteractor provideInteractor(DosellMenuActivityModule instance, DosellManager dosellManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // caller always gets a real interactor.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
