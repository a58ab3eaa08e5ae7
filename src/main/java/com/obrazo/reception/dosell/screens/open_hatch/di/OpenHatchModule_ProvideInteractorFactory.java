/*
 * Dagger factory for the open-hatch interactor binding. get() resolves the DosellManager provider
 * and calls the module's provideInteractor, while the static helpers let component code create the
 * factory or invoke the binding directly. Each get() returns a new interactor.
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
public final class OpenHatchModule_ProvideInteractorFactory implements Factory<OpenHatchInteractor> {
  // The module holding the screen's instructions and operation type; only its provideInteractor is
  // called here.
  private final OpenHatchModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  public OpenHatchModule_ProvideInteractorFactory(OpenHatchModule module, Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  @Override
  public OpenHatchInteractor get() {
    // Resolving the manager here means each get() also runs whatever the DosellManager binding
    // does to supply an instance.
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static OpenHatchModule_ProvideInteractorFactory create(OpenHatchModule module, Provider<DosellManager> dosellManagerProvider) {
    return new OpenHatchModule_ProvideInteractorFactory(module, dosellManagerProvider);
  }

  public static OpenHatchInteractor provideInteractor(OpenHatchModule instance, DosellManager dosellManager) {
    // Throws NullPointerException if provideInteractor returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
