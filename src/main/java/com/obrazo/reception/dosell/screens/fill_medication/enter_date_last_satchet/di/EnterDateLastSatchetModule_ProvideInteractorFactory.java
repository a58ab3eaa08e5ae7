/*
 * Dagger factory that hands out the date screen's interactor by calling the module's
 * provideInteractor on each request. The static helpers let the component build the factory, or
 * the interactor itself, without going through an instance. The binding has no scope, so every
 * get() returns a new interactor.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;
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
public final class EnterDateLastSatchetModule_ProvideInteractorFactory implements Factory<EnterDateLastSatchetInteractor> {
  // The module instance whose method is called; fixed at construction.
  private final EnterDateLastSatchetModule module;

  public EnterDateLastSatchetModule_ProvideInteractorFactory(EnterDateLastSatchetModule module) {
    this.module = module;
  }

  @Override
  public EnterDateLastSatchetInteractor get() {
    // Delegates to the static helper so both paths share the same null check.
    return provideInteractor(module);
  }

  public static EnterDateLastSatchetModule_ProvideInteractorFactory create(EnterDateLastSatchetModule module) {
    return new EnterDateLastSatchetModule_ProvideInteractorFactory(module);
  }

  public static EnterDateLastSatchetInteractor provideInteractor(EnterDateLastSatchetModule instance) {
    // checkNotNullFromProvides throws if the @Provides method returns null, so a null interactor
    // is never handed out from here.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
