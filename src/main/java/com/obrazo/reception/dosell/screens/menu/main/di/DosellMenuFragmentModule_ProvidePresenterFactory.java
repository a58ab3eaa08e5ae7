/*
 * Dagger factory for the menu presenter binding. It stores the module plus six dependency
 * providers. Each get() resolves all six and passes them to the module's providePresenter, which
 * creates a new presenter together with a new view state. create() and the static
 * providePresenter() serve component code that either builds the factory or calls the binding with
 * already resolved instances.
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
public final class DosellMenuFragmentModule_ProvidePresenterFactory implements Factory<DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState>> {
  // The module whose providePresenter builds the presenter; this factory adds nothing beyond the
  // null check.
  private final DosellMenuFragmentModule module;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellMenuFragmentInteractor> interactorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  // Providers are only stored here and nothing is resolved until get(), so building the factory
  // creates no dependency.
  public DosellMenuFragmentModule_ProvidePresenterFactory(DosellMenuFragmentModule module, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellMenuFragmentInteractor> interactorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    this.module = module;
    this.commonInteractorProvider = commonInteractorProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
  }

  @Override
  public DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState> get() {
    // The argument order must match providePresenter's parameters. All six types differ, so a
    // misordered call would fail to compile rather than mix up dependencies.
    return providePresenter(module, commonInteractorProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), interactorProvider.get(), dosellWorkflowInteractorProvider.get(), dosellInfoMapperProvider.get());
  }

  // Does the same as the constructor, offered as a static entry point for component code.
  public static DosellMenuFragmentModule_ProvidePresenterFactory create(DosellMenuFragmentModule module, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellMenuFragmentInteractor> interactorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    return new DosellMenuFragmentModule_ProvidePresenterFactory(module, commonInteractorProvider, resourceManagerProvider, rxSchedulersProvider, interactorProvider, dosellWorkflowInteractorProvider, dosellInfoMapperProvider);
  }

  public static DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState> providePresenter(DosellMenuFragmentModule instance, DosellCommonInteractor commonInteractor, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellMenuFragmentInteractor interactor, DosellWorkflowInteractor dosellWorkflowInteractor, DosellInfoMapper dosellInfoMapper) {
    // Rejects a null presenter from the module with NullPointerException, so a null never gets
    // injected into the fragment.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(commonInteractor, resourceManager, rxSchedulers, interactor, dosellWorkflowInteractor, dosellInfoMapper));
  }
}
