/*
 * Factory Dagger uses to obtain InitialConfigDosellInteractor: get() fetches a DosellManager from
 * its provider at the moment of the call and passes it to the module's provideInteractor. The
 * static create and provideInteractor methods let other wiring build the factory, or call the
 * module directly, without holding an instance.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellPresenter;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * Empty scope metadata marks the binding unscoped, so each get() yields a new interactor.
 */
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
public final class InitialConfigDosellFragmentModule_ProvideInteractorFactory implements Factory<InitialConfigDosellInteractor> {
  private final InitialConfigDosellFragmentModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  public InitialConfigDosellFragmentModule_ProvideInteractorFactory(InitialConfigDosellFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  @Override
  public InitialConfigDosellInteractor get() {
    // The provider is read on every call rather than at construction, so the DosellManager is
    // resolved only when an interactor is actually requested.
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static InitialConfigDosellFragmentModule_ProvideInteractorFactory create(InitialConfigDosellFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    return new InitialConfigDosellFragmentModule_ProvideInteractorFactory(module, dosellManagerProvider);
  }

  public static InitialConfigDosellInteractor provideInteractor(InitialConfigDosellFragmentModule instance, DosellManager dosellManager) {
    // Throws a NullPointerException if the module method returns null, since a @Provides method
    // may not yield null here.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
