/*
 * Builds the already-configured confirmation presenter for Dagger by wrapping the module's
 * providePresenter method in a Factory. The constructor, or create, stores the module together
 * with one Provider for each of the four dependencies. get() then asks each Provider for an
 * instance and passes them to the static providePresenter, which calls the module and rejects a
 * null result. No scope is recorded and nothing is cached here, so every get() builds a new
 * presenter.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredViewState;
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
public final class ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory implements Factory<ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState>> {
  private final ConfirmAlreadyConfiguredFragmentModule module;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  public ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory(ConfirmAlreadyConfiguredFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
  }

  @Override
  public ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState> get() {
    // Dependencies are resolved at each call, not at construction, in the order mapper, resource
    // manager, schedulers, interactor. Each presenter receives whatever its Providers return at
    // that moment, and if any Provider throws, no presenter is built.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get());
  }

  public static ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory create(ConfirmAlreadyConfiguredFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider) {
    return new ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulersProvider, commonInteractorProvider);
  }

  // Usable without a factory instance: it passes the four dependencies straight to the module.
  // Through checkNotNullFromProvides it throws a NullPointerException if the module's @Provides
  // method returns null, instead of handing a null presenter to the caller.
  public static ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState> providePresenter(ConfirmAlreadyConfiguredFragmentModule instance, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper, resourceManager, rxSchedulers, commonInteractor));
  }
}
