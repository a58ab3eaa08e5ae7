/*
 * Dagger factory for the workflow state: get() fetches UserSettings through its provider and
 * passes it to the module method, rejecting a null result. No caching happens here; the singleton
 * scope named in the annotation must be applied by the holder of this factory.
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
public final class DosellWorkflowModule_ProvideDosellWorkflowStateFactory implements Factory<DosellWorkflowState> {
  private final DosellWorkflowModule module;

  // Queried on each get(), before the module is called.
  private final Provider<UserSettings> userSettingsProvider;

  public DosellWorkflowModule_ProvideDosellWorkflowStateFactory(DosellWorkflowModule module, Provider<UserSettings> userSettingsProvider) {
    this.module = module;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public DosellWorkflowState get() {
    // Each call builds a new DosellWorkflowState from the current UserSettings.
    return provideDosellWorkflowState(module, userSettingsProvider.get());
  }

  public static DosellWorkflowModule_ProvideDosellWorkflowStateFactory create(DosellWorkflowModule module, Provider<UserSettings> userSettingsProvider) {
    return new DosellWorkflowModule_ProvideDosellWorkflowStateFactory(module, userSettingsProvider);
  }

  // Can be called without a factory instance; throws NullPointerException when the module returns
  // null.
  public static DosellWorkflowState provideDosellWorkflowState(DosellWorkflowModule instance, UserSettings userSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideDosellWorkflowState(userSettings));
  }
}
