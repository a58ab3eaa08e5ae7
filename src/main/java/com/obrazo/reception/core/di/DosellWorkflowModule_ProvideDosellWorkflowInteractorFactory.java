/*
 * Dagger factory for the workflow interactor: get() resolves the state through its provider, then
 * hands it to the module method, whose result is checked for null. The factory keeps no instance
 * itself; the singleton scope recorded in the annotation is carried out by whatever holds the
 * factory.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;
import com.obrazo.reception.storage.UserSettings;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory implements Factory<DosellWorkflowInteractor> {
  private final DosellWorkflowModule module;

  // Resolved again on every get(), so whether the same state comes back depends on how this
  // provider is scoped.
  private final Provider<DosellWorkflowState> dosellWorkflowStateProvider;

  public DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory(DosellWorkflowModule module, Provider<DosellWorkflowState> dosellWorkflowStateProvider) {
    this.module = module;
    this.dosellWorkflowStateProvider = dosellWorkflowStateProvider;
  }

  @Override
  public DosellWorkflowInteractor get() {
    return provideDosellWorkflowInteractor(module, dosellWorkflowStateProvider.get());
  }

  public static DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory create(DosellWorkflowModule module, Provider<DosellWorkflowState> dosellWorkflowStateProvider) {
    return new DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory(module, dosellWorkflowStateProvider);
  }

  // Static path used when the state is already at hand; a null result from the module throws
  // NullPointerException.
  public static DosellWorkflowInteractor provideDosellWorkflowInteractor(DosellWorkflowModule instance, DosellWorkflowState dosellWorkflowState) {
    return Preconditions.checkNotNullFromProvides(instance.provideDosellWorkflowInteractor(dosellWorkflowState));
  }
}
