/*
 * Dagger factory for the first-sachet interactor. It needs only the module, because
 * provideInteractor takes no dependencies. get delegates to the static provideInteractor, which
 * calls the module method and throws when it returns null.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.interactor.EnterDateFirstSatchetInteractor;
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
public final class EnterDateFirstSatchetModule_ProvideInteractorFactory implements Factory<EnterDateFirstSatchetInteractor> {
  // The module whose provideInteractor builds each instance; with no providers, this is the
  // factory's only state.
  private final EnterDateFirstSatchetModule module;

  public EnterDateFirstSatchetModule_ProvideInteractorFactory(EnterDateFirstSatchetModule module) {
    this.module = module;
  }

  @Override
  public EnterDateFirstSatchetInteractor get() {
    // Each call builds a new interactor, because this factory caches nothing and the module method
    // has no scope.
    return provideInteractor(module);
  }

  // Does the same as the constructor; it is the static way to wire this factory into the
  // component.
  public static EnterDateFirstSatchetModule_ProvideInteractorFactory create(EnterDateFirstSatchetModule module) {
    return new EnterDateFirstSatchetModule_ProvideInteractorFactory(module);
  }

  // Works without a factory instance; checkNotNullFromProvides rejects a null from the module.
  public static EnterDateFirstSatchetInteractor provideInteractor(EnterDateFirstSatchetModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
