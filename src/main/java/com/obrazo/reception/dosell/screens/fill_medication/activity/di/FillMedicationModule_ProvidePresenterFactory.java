/*
 * Supplies the fill-medication presenter to Dagger by wrapping the module's providePresenter
 * method. It keeps the module and one Provider for each of the five dependencies. get() resolves
 * them all and passes them to the static providePresenter, which calls the module and fails with a
 * NullPointerException on a null result. No scope is recorded and no instance is kept, so every
 * get() builds a new presenter with a new view state.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationContract;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;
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
public final class FillMedicationModule_ProvidePresenterFactory implements Factory<FillMedicationContract.Presenter<FillMedicationViewState>> {
  private final FillMedicationModule module;

  // There is one Provider per parameter of the module method, each held unresolved until get(), so
  // each presenter gets freshly requested dependencies.
  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<FillMedicationInteractor> interactorProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  public FillMedicationModule_ProvidePresenterFactory(FillMedicationModule module, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<FillMedicationInteractor> interactorProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<MVPResourceManager> resourceManagerProvider) {
    this.module = module;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.interactorProvider = interactorProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public FillMedicationContract.Presenter<FillMedicationViewState> get() {
    // The five Providers are resolved in the module method's parameter order: workflow interactor,
    // common interactor, screen interactor, schedulers, resources. The module then reorders them
    // for the presenter constructor, which takes the resource manager second.
    return providePresenter(module, dosellWorkflowInteractorProvider.get(), commonInteractorProvider.get(), interactorProvider.get(), rxSchedulersProvider.get(), resourceManagerProvider.get());
  }

  public static FillMedicationModule_ProvidePresenterFactory create(FillMedicationModule module, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<FillMedicationInteractor> interactorProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<MVPResourceManager> resourceManagerProvider) {
    return new FillMedicationModule_ProvidePresenterFactory(module, dosellWorkflowInteractorProvider, commonInteractorProvider, interactorProvider, rxSchedulersProvider, resourceManagerProvider);
  }

  public static FillMedicationContract.Presenter<FillMedicationViewState> providePresenter(FillMedicationModule instance, DosellWorkflowInteractor dosellWorkflowInteractor, DosellCommonInteractor commonInteractor, FillMedicationInteractor interactor, RxSchedulersAbs rxSchedulers, MVPResourceManager resourceManager) {
    // Static form of the call with resolved arguments, shared by get() and by any caller that
    // holds the dependencies itself. The null check makes a null presenter from the module fail
    // here rather than later at the injection site.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellWorkflowInteractor, commonInteractor, interactor, rxSchedulers, resourceManager));
  }
}
