/*
 * Factory for the first-sachet date presenter. It keeps the module plus providers for the resource
 * manager, mapper, schedulers and interactor. get resolves all four at call time and passes them
 * to the static providePresenter, which runs the module method and throws on a null result.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.interactor.EnterDateFirstSatchetInteractor;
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
public final class EnterDateFirstSatchetModule_ProvidePresenterFactory implements Factory<EnterDateFirstSatchetContract.Presenter<EnterDateFirstSatchetViewState>> {
  // Holds the operation type, so the view state of every presenter from this factory gets the same
  // value.
  private final EnterDateFirstSatchetModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  // Asked once for each get call; whether presenters share an interactor depends on what the
  // component binds to this provider.
  private final Provider<EnterDateFirstSatchetInteractor> interactorProvider;

  // Stores every argument as given, without null checks.
  public EnterDateFirstSatchetModule_ProvidePresenterFactory(EnterDateFirstSatchetModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<EnterDateFirstSatchetInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public EnterDateFirstSatchetContract.Presenter<EnterDateFirstSatchetViewState> get() {
    // Values are fetched in the module method's parameter order: resource manager first, then
    // mapper, schedulers and interactor.
    return providePresenter(module, resourceManagerProvider.get(), dosellInfoMapperProvider.get(), rxSchedulersProvider.get(), interactorProvider.get());
  }

  // Static counterpart of the constructor, used to wire this factory into the component.
  public static EnterDateFirstSatchetModule_ProvidePresenterFactory create(EnterDateFirstSatchetModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<EnterDateFirstSatchetInteractor> interactorProvider) {
    return new EnterDateFirstSatchetModule_ProvidePresenterFactory(module, resourceManagerProvider, dosellInfoMapperProvider, rxSchedulersProvider, interactorProvider);
  }

  // Works without a factory instance; checkNotNullFromProvides throws when the module returns
  // null.
  public static EnterDateFirstSatchetContract.Presenter<EnterDateFirstSatchetViewState> providePresenter(EnterDateFirstSatchetModule instance, MVPResourceManager resourceManager, DosellInfoMapper dosellInfoMapper, RxSchedulersAbs rxSchedulers, EnterDateFirstSatchetInteractor interactor) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, dosellInfoMapper, rxSchedulers, interactor));
  }
}
