/*
 * Builds the connect screen's presenter for Dagger. It asks five Providers for the mapper,
 * resource manager, schedulers, common interactor and connect interactor, then calls
 * ConnectFragmentModule.providePresenter. Nothing is cached, so each get() yields a new presenter
 * with its own view state. The static helpers let other wiring code create the factory or call the
 * module without providers.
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
public final class ConnectFragmentModule_ProvidePresenterFactory implements Factory<ConnectFragmentContract.Presenter<ConnectFragmentViewState>> {
  // Module instance that holds the construction logic; the factory adds only dependency lookup and
  // a null check.
  private final ConnectFragmentModule module;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  // Provider for the connect interactor; it is resolved in every get() call, along with the other
  // four providers.
  private final Provider<ConnectToDosellInteractor> interactorProvider;

  // Only stores the providers; none of them is called until get().
  public ConnectFragmentModule_ProvidePresenterFactory(ConnectFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<ConnectToDosellInteractor> interactorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ConnectFragmentContract.Presenter<ConnectFragmentViewState> get() {
    // Resolves all five providers on every call and passes them by position. The order here must
    // match the module method, which lists the common interactor before the connect interactor.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get(), interactorProvider.get());
  }

  // Convenience entry for wiring code; it does the same as calling the public constructor.
  public static ConnectFragmentModule_ProvidePresenterFactory create(ConnectFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<ConnectToDosellInteractor> interactorProvider) {
    return new ConnectFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulersProvider, commonInteractorProvider, interactorProvider);
  }

  public static ConnectFragmentContract.Presenter<ConnectFragmentViewState> providePresenter(ConnectFragmentModule instance, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor, ConnectToDosellInteractor interactor) {
    // A null from the module method becomes a NullPointerException at this point, so injection
    // fails early rather than leaving the fragment without a presenter.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper, resourceManager, rxSchedulers, commonInteractor, interactor));
  }
}
