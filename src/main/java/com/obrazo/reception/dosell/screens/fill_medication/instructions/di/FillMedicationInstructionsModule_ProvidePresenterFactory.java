/*
 * Dagger factory for the introduction screen's presenter. Each get() takes the current object from
 * each of the three providers and passes them, with the module, to providePresenter. The binding
 * is unscoped, so every call yields a new presenter with a new view state.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.di;

import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsContract;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsViewState;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;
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
public final class FillMedicationInstructionsModule_ProvidePresenterFactory implements Factory<FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState>> {
  private final FillMedicationInstructionsModule module;

  // Supplies the resource manager the presenter uses for its title.
  private final Provider<MVPResourceManager> resourceManagerProvider;

  // Fetched on every get() because providePresenter lists it as a parameter.
  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  // The interactor binding is unscoped in the module, so each presenter built here gets its own
  // interactor.
  private final Provider<FillMedicationInstructionsInteractor> interactorProvider;

  public FillMedicationInstructionsModule_ProvidePresenterFactory(FillMedicationInstructionsModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<FillMedicationInstructionsInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> get() {
    // The providers are asked in the order in which providePresenter takes its parameters.
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), interactorProvider.get());
  }

  public static FillMedicationInstructionsModule_ProvidePresenterFactory create(FillMedicationInstructionsModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<FillMedicationInstructionsInteractor> interactorProvider) {
    return new FillMedicationInstructionsModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, interactorProvider);
  }

  public static FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> providePresenter(FillMedicationInstructionsModule instance, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, FillMedicationInstructionsInteractor interactor) {
    // Throws if the module method returns null, so injection never receives a null presenter from
    // this factory.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, interactor));
  }
}
