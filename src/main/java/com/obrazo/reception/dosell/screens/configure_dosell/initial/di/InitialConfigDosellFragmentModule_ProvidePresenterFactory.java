/*
 * Factory Dagger uses to obtain the initial configuration presenter. It keeps the module and one
 * Provider per presenter dependency; get() reads each provider at call time, in the order of
 * providePresenter's parameters, and hands the values to the module, which builds the presenter
 * with a fresh view state. create builds the factory, and the static providePresenter calls the
 * module directly.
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
 * No scope is recorded, so every get() builds another presenter.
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
public final class InitialConfigDosellFragmentModule_ProvidePresenterFactory implements Factory<InitialConfigDosellContract.Presenter<InitialConfigDosellViewState>> {
  // The module instance whose providePresenter does the actual construction.
  private final InitialConfigDosellFragmentModule module;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  // Backed by the module's unscoped provideInteractor binding, so each presenter gets its own
  // interactor too.
  private final Provider<InitialConfigDosellInteractor> interactorProvider;

  // Only stores the providers; nothing is resolved until get() runs.
  public InitialConfigDosellFragmentModule_ProvidePresenterFactory(InitialConfigDosellFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<InitialConfigDosellInteractor> interactorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public InitialConfigDosellContract.Presenter<InitialConfigDosellViewState> get() {
    // Each call resolves all six dependencies again from their providers; whether those values are
    // new or shared depends on each provider, while the presenter itself is always new.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), dosellWorkflowInteractorProvider.get(), commonInteractorProvider.get(), interactorProvider.get());
  }

  // Static entry point that builds the factory from the module and the providers.
  public static InitialConfigDosellFragmentModule_ProvidePresenterFactory create(InitialConfigDosellFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<InitialConfigDosellInteractor> interactorProvider) {
    return new InitialConfigDosellFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulersProvider, dosellWorkflowInteractorProvider, commonInteractorProvider, interactorProvider);
  }

  // Usable without a factory instance; it takes dependencies already resolved rather than
  // providers.
  public static InitialConfigDosellContract.Presenter<InitialConfigDosellViewState> providePresenter(InitialConfigDosellFragmentModule instance, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellWorkflowInteractor dosellWorkflowInteractor, DosellCommonInteractor commonInteractor, InitialConfigDosellInteractor interactor) {
    // Rejects a null from the module with a NullPointerException instead of letting it reach the
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper, resourceManager, rxSchedulers, dosellWorkflowInteractor, commonInteractor, interactor));
  }
}
