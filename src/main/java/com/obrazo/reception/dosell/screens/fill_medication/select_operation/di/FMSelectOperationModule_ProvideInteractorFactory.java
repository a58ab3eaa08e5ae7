/*
 * Dagger factory for the operation-choice interactor. get() forwards to the static
 * provideInteractor, which calls the module's provideInteractor and rejects a null result. It
 * depends on nothing but the module, so building it needs no providers.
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
public final class FMSelectOperationModule_ProvideInteractorFactory implements Factory<FMSelectOperationInteractor> {
  // The module is the only input; the factory keeps no interactor it has created.
  private final FMSelectOperationModule module;

  public FMSelectOperationModule_ProvideInteractorFactory(FMSelectOperationModule module) {
    this.module = module;
  }

  @Override
  public FMSelectOperationInteractor get() {
    // Nothing is cached: each call goes back to the module, which returns a new interactor.
    return provideInteractor(module);
  }

  public static FMSelectOperationModule_ProvideInteractorFactory create(FMSelectOperationModule module) {
    return new FMSelectOperationModule_ProvideInteractorFactory(module);
  }

  public static FMSelectOperationInteractor provideInteractor(FMSelectOperationModule instance) {
    // checkNotNullFromProvides throws NullPointerException on a null result instead of passing
    // null on.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
