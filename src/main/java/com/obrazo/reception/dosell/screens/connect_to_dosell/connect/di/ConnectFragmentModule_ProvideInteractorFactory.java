/*
 * Builds ConnectToDosellInteractor for Dagger by calling ConnectFragmentModule.provideInteractor
 * with dependencies pulled from three Providers. No scope is set and nothing is cached, so each
 * call to get() produces a new interactor. The static create and provideInteractor helpers let
 * other wiring code build the factory or call the module directly.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractor;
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
public final class ConnectFragmentModule_ProvideInteractorFactory implements Factory<ConnectToDosellInteractor> {
  // Module whose provideInteractor does the actual construction; the factory adds only dependency
  // lookup and a null check.
  private final ConnectFragmentModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  // Only stores the providers without calling them, so no dependency is created until get() runs.
  public ConnectFragmentModule_ProvideInteractorFactory(ConnectFragmentModule module, Provider<DosellManager> dosellManagerProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
  }

  @Override
  public ConnectToDosellInteractor get() {
    // Asks each provider once per invocation, in the order manager, common interactor, workflow
    // interactor, and forwards the values to the static helper.
    return provideInteractor(module, dosellManagerProvider.get(), commonInteractorProvider.get(), dosellWorkflowInteractorProvider.get());
  }

  public static ConnectFragmentModule_ProvideInteractorFactory create(ConnectFragmentModule module, Provider<DosellManager> dosellManagerProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    return new ConnectFragmentModule_ProvideInteractorFactory(module, dosellManagerProvider, commonInteractorProvider, dosellWorkflowInteractorProvider);
  }

  public static ConnectToDosellInteractor provideInteractor(ConnectFragmentModule instance, DosellManager dosellManager, DosellCommonInteractor commonInteractor, DosellWorkflowInteractor dosellWorkflowInteractor) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // missing interactor fails here instead of inside the presenter.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager, commonInteractor, dosellWorkflowInteractor));
  }
}
