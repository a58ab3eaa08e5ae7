/*
 * Factory Dagger uses for the connect host presenter: it stores the module and four dependency
 * providers, and get() resolves them at call time and passes them to the module's
 * providePresenter. The static create builds the factory, and the static providePresenter calls
 * the module directly with resolved values.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * Empty scope metadata marks the binding unscoped, so each get() returns a fresh presenter.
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
public final class ConnectToDosellActivityModule_ProvidePresenterFactory implements Factory<ConnectToDosellContract.Presenter<ConnectToDosellViewState>> {
  private final ConnectToDosellActivityModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  // Keeps the providers without calling them; resolution waits for get().
  public ConnectToDosellActivityModule_ProvidePresenterFactory(ConnectToDosellActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
  }

  @Override
  public ConnectToDosellContract.Presenter<ConnectToDosellViewState> get() {
    // Arguments are read in the order the module method declares them: resources, schedulers,
    // common interactor, workflow interactor; all four providers are called on each get().
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get(), dosellWorkflowInteractorProvider.get());
  }

  // Static way to build the factory from a module and its providers.
  public static ConnectToDosellActivityModule_ProvidePresenterFactory create(ConnectToDosellActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    return new ConnectToDosellActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, commonInteractorProvider, dosellWorkflowInteractorProvider);
  }

  public static ConnectToDosellContract.Presenter<ConnectToDosellViewState> providePresenter(ConnectToDosellActivityModule instance, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor, DosellWorkflowInteractor dosellWorkflowInteractor) {
    // A null from the module method is turned into a NullPointerException here rather than
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, commonInteractor, dosellWorkflowInteractor));
  }
}
