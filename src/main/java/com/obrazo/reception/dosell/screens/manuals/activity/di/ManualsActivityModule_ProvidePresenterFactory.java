/*
 * Hands out the manuals activity presenter by pulling each dependency from its Provider and
 * passing them to ManualsActivityModule.providePresenter. The instance get and the static
 * providePresenter share one path, so both apply the same null check. The empty ScopeMetadata
 * marks the binding as unscoped, so nothing is cached.
 */
package com.obrazo.reception.dosell.screens.manuals.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsContract;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsPresenter;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsViewState;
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
public final class ManualsActivityModule_ProvidePresenterFactory implements Factory<ManualsContract.Presenter<ManualsViewState>> {
  // The module instance whose providePresenter does the actual construction.
  private final ManualsActivityModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  public ManualsActivityModule_ProvidePresenterFactory(ManualsActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<RxSchedulersAbs> rxSchedulersProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  // Each call asks all three providers again and builds a new presenter. The values go in the
  // order resource manager, common interactor, schedulers, which matches the module's parameter
  // order.
  @Override
  public ManualsContract.Presenter<ManualsViewState> get() {
    return providePresenter(module, resourceManagerProvider.get(), commonInteractorProvider.get(), rxSchedulersProvider.get());
  }

  // Builds the factory from the same four arguments as the constructor, in the same order.
  public static ManualsActivityModule_ProvidePresenterFactory create(ManualsActivityModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<RxSchedulersAbs> rxSchedulersProvider) {
    return new ManualsActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, commonInteractorProvider, rxSchedulersProvider);
  }

  // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
  // callers never receive a null presenter.
  public static ManualsContract.Presenter<ManualsViewState> providePresenter(ManualsActivityModule instance, MVPResourceManager resourceManager, DosellCommonInteractor commonInteractor, RxSchedulersAbs rxSchedulers) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, commonInteractor, rxSchedulers));
  }
}
