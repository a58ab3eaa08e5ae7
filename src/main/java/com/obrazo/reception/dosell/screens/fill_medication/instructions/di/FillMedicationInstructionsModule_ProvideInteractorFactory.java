/*
 * Dagger factory that hands out the introduction screen's interactor by calling the module's
 * provideInteractor on each request. The binding is unscoped, so every get() returns a new
 * instance. The static create and provideInteractor let the component use the binding without
 * holding a factory.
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
public final class FillMedicationInstructionsModule_ProvideInteractorFactory implements Factory<FillMedicationInstructionsInteractor> {
  // The module whose provideInteractor is called; set once in the constructor.
  private final FillMedicationInstructionsModule module;

  public FillMedicationInstructionsModule_ProvideInteractorFactory(FillMedicationInstructionsModule module) {
    this.module = module;
  }

  @Override
  public FillMedicationInstructionsInteractor get() {
    // Routes through the static helper so both paths apply the same null check.
    return provideInteractor(module);
  }

  public static FillMedicationInstructionsModule_ProvideInteractorFactory create(FillMedicationInstructionsModule module) {
    return new FillMedicationInstructionsModule_ProvideInteractorFactory(module);
  }

  public static FillMedicationInstructionsInteractor provideInteractor(FillMedicationInstructionsModule instance) {
    // Throws if the module method returns null, so a null interactor is never handed out from
    // here.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
