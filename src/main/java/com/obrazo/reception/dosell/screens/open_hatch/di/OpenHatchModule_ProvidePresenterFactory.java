/*
 * Dagger factory for the open-hatch presenter. It holds the module and five providers, and each
 * get() resolves them and hands them to the module's providePresenter. That method pairs the
 * dependencies with a view state seeded from the module's constructor values. Because the module
 * instance is stored, every presenter from this factory starts with the same instructions resource
 * and operation type.
 */
package com.obrazo.reception.dosell.screens.open_hatch.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchContract;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchPresenter;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchViewState;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;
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
public final class OpenHatchModule_ProvidePresenterFactory implements Factory<OpenHatchContract.Presenter<OpenHatchViewState>> {
  private final OpenHatchModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<OpenHatchInteractor> interactorProvider;

  // Storing providers instead of values defers building the dependencies until a presenter is
  // actually requested.
  public OpenHatchModule_ProvidePresenterFactory(OpenHatchModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<OpenHatchInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public OpenHatchContract.Presenter<OpenHatchViewState> get() {
    // Providers are resolved in providePresenter's parameter order. Every type differs, so a
    // misordered call would not compile.
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), dosellWorkflowInteractorProvider.get(), commonInteractorProvider.get(), interactorProvider.get());
  }

  // Does the same as the constructor, offered as a static entry point for component code.
  public static OpenHatchModule_ProvidePresenterFactory create(OpenHatchModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<OpenHatchInteractor> interactorProvider) {
    return new OpenHatchModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, dosellWorkflowInteractorProvider, commonInteractorProvider, interactorProvider);
  }

  public static OpenHatchContract.Presenter<OpenHatchViewState> providePresenter(OpenHatchModule instance, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellWorkflowInteractor dosellWorkflowInteractor, DosellCommonInteractor commonInteractor, OpenHatchInteractor interactor) {
    // A null from the module surfaces here as NullPointerException, before the presenter reaches
    // the fragment.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, dosellWorkflowInteractor, commonInteractor, interactor));
  }
}
