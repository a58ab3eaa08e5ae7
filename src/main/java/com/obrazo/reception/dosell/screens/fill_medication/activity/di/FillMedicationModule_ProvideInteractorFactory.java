/*
 * Dagger Factory for the fill-medication screen interactor. It holds only the module, since
 * provideInteractor takes no dependencies. get() and the static provideInteractor both end in the
 * module's method, and checkNotNullFromProvides throws a NullPointerException if that method
 * returns null. Nothing is cached, so each get() yields a new interactor.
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
public final class FillMedicationModule_ProvideInteractorFactory implements Factory<FillMedicationInteractor> {
  // The module whose provideInteractor creates each instance; it is held for the factory's
  // lifetime.
  private final FillMedicationModule module;

  public FillMedicationModule_ProvideInteractorFactory(FillMedicationModule module) {
    this.module = module;
  }

  @Override
  public FillMedicationInteractor get() {
    // Delegates to the static form so both paths share the same null check.
    return provideInteractor(module);
  }

  public static FillMedicationModule_ProvideInteractorFactory create(FillMedicationModule module) {
    return new FillMedicationModule_ProvideInteractorFactory(module);
  }

  public static FillMedicationInteractor provideInteractor(FillMedicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
