/*
 * Dagger factory for the menu interactor binding. It keeps the module and the providers for its
 * two dependencies. On each get() it pulls values from them and routes them through the module's
 * provideInteractor. The static create() and provideInteractor() let component code build the
 * factory, or call the binding directly with instances in hand. Nothing is cached, so each get()
 * yields a new interactor.
 */
package com.obrazo.reception.dosell.screens.menu.main.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentContract;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentPresenter;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentViewState;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractor;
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
public final class DosellMenuFragmentModule_ProvideInteractorFactory implements Factory<DosellMenuFragmentInteractor> {
  // The module instance whose provideInteractor method does the actual construction.
  private final DosellMenuFragmentModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  public DosellMenuFragmentModule_ProvideInteractorFactory(DosellMenuFragmentModule module, Provider<DosellManager> dosellManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
  }

  @Override
  public DosellMenuFragmentInteractor get() {
    // Each provider is asked anew on every call, so the interactor gets whatever those bindings
    // return at that moment.
    return provideInteractor(module, dosellManagerProvider.get(), dosellInfoMapperProvider.get());
  }

  public static DosellMenuFragmentModule_ProvideInteractorFactory create(DosellMenuFragmentModule module, Provider<DosellManager> dosellManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    return new DosellMenuFragmentModule_ProvideInteractorFactory(module, dosellManagerProvider, dosellInfoMapperProvider);
  }

  public static DosellMenuFragmentInteractor provideInteractor(DosellMenuFragmentModule instance, DosellManager dosellManager, DosellInfoMapper dosellInfoMapper) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null,
    // since a @Provides method without @Nullable may not return null.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager, dosellInfoMapper));
  }
}
