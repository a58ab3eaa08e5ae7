/*
 * Dagger factory for the operation-choice presenter. get() draws one value from each of the four
 * providers and passes them, with the module, to the module's providePresenter, whose result must
 * be non-null. Nothing is cached, and the module builds a new presenter and view state on every
 * call, so each get() gives a distinct presenter.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationContract;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;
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
public final class FMSelectOperationModule_ProvidePresenterFactory implements Factory<FMSelectOperationContract.Presenter<FMSelectOperationViewState>> {
  // The module that assembles the presenter; this factory only gathers the arguments.
  private final FMSelectOperationModule module;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<FMSelectOperationInteractor> interactorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  // Only stores the module and providers. Nothing is resolved until get(), and null arguments show
  // up then as a NullPointerException.
  public FMSelectOperationModule_ProvidePresenterFactory(FMSelectOperationModule module, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<FMSelectOperationInteractor> interactorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<MVPResourceManager> resourceManagerProvider) {
    this.module = module;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public FMSelectOperationContract.Presenter<FMSelectOperationViewState> get() {
    // Providers are called in the module method's parameter order: schedulers, screen interactor,
    // common interactor, resource manager. If one throws, the later ones are not called and no
    // presenter is built.
    return providePresenter(module, rxSchedulersProvider.get(), interactorProvider.get(), commonInteractorProvider.get(), resourceManagerProvider.get());
  }

  public static FMSelectOperationModule_ProvidePresenterFactory create(FMSelectOperationModule module, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<FMSelectOperationInteractor> interactorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<MVPResourceManager> resourceManagerProvider) {
    return new FMSelectOperationModule_ProvidePresenterFactory(module, rxSchedulersProvider, interactorProvider, commonInteractorProvider, resourceManagerProvider);
  }

  // Static, so a component can call the provides method with dependencies it resolved itself,
  // without the factory object.
  public static FMSelectOperationContract.Presenter<FMSelectOperationViewState> providePresenter(FMSelectOperationModule instance, RxSchedulersAbs rxSchedulers, FMSelectOperationInteractor interactor, DosellCommonInteractor commonInteractor, MVPResourceManager resourceManager) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(rxSchedulers, interactor, commonInteractor, resourceManager));
  }
}
