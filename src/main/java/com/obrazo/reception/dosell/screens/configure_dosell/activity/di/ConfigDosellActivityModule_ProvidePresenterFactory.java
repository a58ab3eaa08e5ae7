/*
 * Builds the configuration presenter on demand for the dependency graph: the module and a provider
 * for each of its four inputs are stored up front, and each request resolves the providers at that
 * moment and hands the values to the module. A null result from the module is rejected rather than
 * passed on.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellPresenter;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellViewState;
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
public final class ConfigDosellActivityModule_ProvidePresenterFactory implements Factory<ConfigDosellContract.Presenter<ConfigDosellViewState>> {
  // The module whose menu flag every built presenter receives.
  private final ConfigDosellActivityModule module;

  // Providers, not values, are stored, so nothing is resolved until get is called.
  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  // All five arguments are kept as given; none is checked for null here.
  public ConfigDosellActivityModule_ProvidePresenterFactory(ConfigDosellActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
  }

  // Each call resolves all four providers again and asks the module anew, so two calls give two
  // presenters.
  @Override
  public ConfigDosellContract.Presenter<ConfigDosellViewState> get() {
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get(), dosellWorkflowInteractorProvider.get());
  }

  // Same as the constructor; lets callers build the factory without naming the constructor.
  public static ConfigDosellActivityModule_ProvidePresenterFactory create(ConfigDosellActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    return new ConfigDosellActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, commonInteractorProvider, dosellWorkflowInteractorProvider);
  }

  // Usable without a factory instance; checkNotNullFromProvides throws NullPointerException if the
  // module returns null, so callers never get a null presenter.
  public static ConfigDosellContract.Presenter<ConfigDosellViewState> providePresenter(ConfigDosellActivityModule instance, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor, DosellWorkflowInteractor dosellWorkflowInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, commonInteractor, dosellWorkflowInteractor));
  }
}
