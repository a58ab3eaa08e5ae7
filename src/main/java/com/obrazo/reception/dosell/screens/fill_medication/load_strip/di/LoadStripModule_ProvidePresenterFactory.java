/*
 * Builds the load-strip screen's presenter for Dagger. Each get() pulls one instance from each of
 * the six providers and hands them, with the module, to the module's providePresenter. It returns
 * that result after a non-null check. The factory keeps nothing between calls, so every get() asks
 * the module again; whether that gives a new presenter depends on the module and the providers.
 * The static create and providePresenter let a component build the factory, or call the provides
 * method with dependencies it has already resolved.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripContract;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripViewState;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * Empty scope metadata means the binding is unscoped, so nothing on this path caches the
 * presenter.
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
public final class LoadStripModule_ProvidePresenterFactory implements Factory<LoadStripContract.Presenter<LoadStripViewState>> {
  // The module instance whose providePresenter builds the presenter; every get() goes through it.
  private final LoadStripModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellWorkflowInteractor> workFlowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<LoadStripInteractor> interactorProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  // Stores the module and providers without calling them, so no dependency is resolved until
  // get(). Null arguments are not checked here and would fail only at get().
  public LoadStripModule_ProvidePresenterFactory(LoadStripModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellWorkflowInteractor> workFlowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<LoadStripInteractor> interactorProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.workFlowInteractorProvider = workFlowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.interactorProvider = interactorProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
  }

  @Override
  public LoadStripContract.Presenter<LoadStripViewState> get() {
    // Providers are called left to right in the module method's parameter order, resource manager
    // first and mapper last. A provider that throws stops the build before the module is reached.
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), workFlowInteractorProvider.get(), commonInteractorProvider.get(), interactorProvider.get(), dosellInfoMapperProvider.get());
  }

  public static LoadStripModule_ProvidePresenterFactory create(LoadStripModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellWorkflowInteractor> workFlowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<LoadStripInteractor> interactorProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    return new LoadStripModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, workFlowInteractorProvider, commonInteractorProvider, interactorProvider, dosellInfoMapperProvider);
  }

  public static LoadStripContract.Presenter<LoadStripViewState> providePresenter(LoadStripModule instance, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellWorkflowInteractor workFlowInteractor, DosellCommonInteractor commonInteractor, LoadStripInteractor interactor, DosellInfoMapper dosellInfoMapper) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null presenter.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, workFlowInteractor, commonInteractor, interactor, dosellInfoMapper));
  }
}
