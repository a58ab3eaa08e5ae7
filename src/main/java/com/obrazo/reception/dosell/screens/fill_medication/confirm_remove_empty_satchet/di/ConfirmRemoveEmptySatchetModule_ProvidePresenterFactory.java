/*
 * Dagger factory for the remove-empty-sachet presenter. get fetches a resource manager from its
 * provider and passes it, with the module, to the static providePresenter. That method calls the
 * module method and throws if the result is null.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetViewState;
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
public final class ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory implements Factory<ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState>> {
  // The module carries the operation type, so every presenter from this factory gets the same
  // type.
  private final ConfirmRemoveEmptySatchetModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  public ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory(ConfirmRemoveEmptySatchetModule module, Provider<MVPResourceManager> resourceManagerProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> get() {
    // The provider is asked on every call; whether it returns a shared instance depends on how
    // that binding is scoped.
    return providePresenter(module, resourceManagerProvider.get());
  }

  public static ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory create(ConfirmRemoveEmptySatchetModule module, Provider<MVPResourceManager> resourceManagerProvider) {
    return new ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory(module, resourceManagerProvider);
  }

  // Static, so the presenter can be built without a factory instance. checkNotNullFromProvides
  // turns a null from the module into an exception.
  public static ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> providePresenter(ConfirmRemoveEmptySatchetModule instance, MVPResourceManager resourceManager) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager));
  }
}
