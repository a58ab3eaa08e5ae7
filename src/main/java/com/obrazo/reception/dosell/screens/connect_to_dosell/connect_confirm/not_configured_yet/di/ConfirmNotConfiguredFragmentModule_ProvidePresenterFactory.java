/*
 * Adapts the not-configured module's providePresenter method to Dagger's Factory interface. The
 * factory is built, directly or through create, from the module plus a Provider for the mapper,
 * resource manager, schedulers and common interactor. get() draws one instance from each Provider
 * and hands them to the static providePresenter, which invokes the module and refuses a null
 * result. With no scope recorded and no caching here, two get() calls yield two presenters, each
 * with its own view state from the module.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredViewState;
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
public final class ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory implements Factory<ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState>> {
  // The module whose providePresenter builds the presenter; the same instance serves every get().
  private final ConfirmNotConfiguredFragmentModule module;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  public ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory(ConfirmNotConfiguredFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
  }

  @Override
  public ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> get() {
    // All four Providers are asked in turn at every call, even though the module's presenter uses
    // only the common interactor. If one of them throws, the module method is never reached.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get());
  }

  public static ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory create(ConfirmNotConfiguredFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider) {
    return new ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulersProvider, commonInteractorProvider);
  }

  public static ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> providePresenter(ConfirmNotConfiguredFragmentModule instance, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor) {
    // Static entry that runs the module method with already resolved arguments.
    // checkNotNullFromProvides throws a NullPointerException when the @Provides method returns
    // null, so a null presenter never leaves the factory.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper, resourceManager, rxSchedulers, commonInteractor));
  }
}
