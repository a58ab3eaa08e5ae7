/*
 * Assembles the Dosell menu host presenter. It keeps one Provider per dependency, and get draws
 * all six in the order resource manager, mapper, schedulers, common interactor, workflow
 * interactor, screen interactor before calling the module. The static providePresenter lets
 * callers that already hold the six values skip the providers while keeping the same null check.
 * The empty ScopeMetadata shows the binding is unscoped, so no result is cached.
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
public final class DosellMenuActivityModule_ProvidePresenterFactory implements Factory<DosellMenuContract.Presenter<DosellMenuViewState>> {
  // The module instance that performs construction; every presenter comes from its
  // providePresenter.
  private final DosellMenuActivityModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  // Supplies the screen interactor. That binding has no scope either, so each presenter is paired
  // with its own interactor.
  private final Provider<DosellMenuInteractor> interactorProvider;

  public DosellMenuActivityModule_ProvidePresenterFactory(DosellMenuActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellMenuInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public DosellMenuContract.Presenter<DosellMenuViewState> get() {
    // A call makes six provider lookups and one module call, and returns a new presenter with a
    // new view state each time. Two calls yield two presenters that share nothing created here.
    return providePresenter(module, resourceManagerProvider.get(), dosellInfoMapperProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get(), dosellWorkflowInteractorProvider.get(), interactorProvider.get());
  }

  public static DosellMenuActivityModule_ProvidePresenterFactory create(DosellMenuActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellMenuInteractor> interactorProvider) {
    // Builds the factory from the same seven arguments as the constructor, in the same order.
    return new DosellMenuActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, dosellInfoMapperProvider, rxSchedulersProvider, commonInteractorProvider, dosellWorkflowInteractorProvider, interactorProvider);
  }

  public static DosellMenuContract.Presenter<DosellMenuViewState> providePresenter(DosellMenuActivityModule instance, MVPResourceManager resourceManager, DosellInfoMapper dosellInfoMapper, RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor, DosellWorkflowInteractor dosellWorkflowInteractor, DosellMenuInteractor interactor) {
    // A null from the module becomes a NullPointerException here, so injection fails at once
    // instead of leaving the activity without a presenter.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, dosellInfoMapper, rxSchedulers, commonInteractor, dosellWorkflowInteractor, interactor));
  }
}
