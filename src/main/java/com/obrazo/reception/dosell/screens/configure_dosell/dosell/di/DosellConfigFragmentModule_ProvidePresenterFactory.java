/*
 * Supplies the settings presenter. It holds the module and one provider for each of the six
 * dependencies. On each get it pulls all six values and passes them, through a static helper, to
 * the module's providePresenter. The helper checks the result with
 * Preconditions.checkNotNullFromProvides, so a null presenter fails at once. Nothing is cached, so
 * each get yields a new presenter with its own new view state.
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
public final class DosellConfigFragmentModule_ProvidePresenterFactory implements Factory<DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState>> {
  private final DosellConfigFragmentModule module;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  // The interactor also comes through a provider, so an unscoped binding gives each presenter its
  // own interactor.
  private final Provider<DosellConfigInteractor> interactorProvider;

  // Stores providers rather than values, so nothing is built until get runs.
  public DosellConfigFragmentModule_ProvidePresenterFactory(DosellConfigFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellConfigInteractor> interactorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState> get() {
    // Every provider is asked on each call, in the order providePresenter takes its parameters:
    // mapper, resources, workflow, common, schedulers, interactor.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), dosellWorkflowInteractorProvider.get(), commonInteractorProvider.get(), rxSchedulersProvider.get(), interactorProvider.get());
  }

  // Static counterpart of the constructor, taking the same seven arguments in the same order.
  public static DosellConfigFragmentModule_ProvidePresenterFactory create(DosellConfigFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellConfigInteractor> interactorProvider) {
    return new DosellConfigFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, dosellWorkflowInteractorProvider, commonInteractorProvider, rxSchedulersProvider, interactorProvider);
  }

  public static DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState> providePresenter(DosellConfigFragmentModule instance, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager, DosellWorkflowInteractor dosellWorkflowInteractor, DosellCommonInteractor commonInteractor, RxSchedulersAbs rxSchedulers, DosellConfigInteractor interactor) {
    // A null presenter from the module raises an exception here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper, resourceManager, dosellWorkflowInteractor, commonInteractor, rxSchedulers, interactor));
  }
}
