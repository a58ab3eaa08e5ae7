/*
 * Dagger factory that supplies the load-strip screen's interactor by calling the module's
 * provideInteractor on each request. The factory holds only the module. No scope is declared, so
 * nothing is cached and each get() calls the module method again.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripContract;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripViewState;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractorImpl;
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
public final class LoadStripModule_ProvideInteractorFactory implements Factory<LoadStripInteractor> {
  // The module instance set in the constructor; every request goes through it.
  private final LoadStripModule module;

  public LoadStripModule_ProvideInteractorFactory(LoadStripModule module) {
    this.module = module;
  }

  @Override
  public LoadStripInteractor get() {
    // Uses the static helper so the instance path and the static path share one null check.
    return provideInteractor(module);
  }

  public static LoadStripModule_ProvideInteractorFactory create(LoadStripModule module) {
    return new LoadStripModule_ProvideInteractorFactory(module);
  }

  public static LoadStripInteractor provideInteractor(LoadStripModule instance) {
    // Throws if the module's method returns null, so a null interactor is never handed out from
    // here.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
