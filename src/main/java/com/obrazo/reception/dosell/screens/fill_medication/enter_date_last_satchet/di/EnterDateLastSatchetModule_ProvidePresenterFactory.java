/*
 * Dagger factory for the date screen's presenter. On each get() it asks every Provider for its
 * current object and passes them, with the module, to the module's providePresenter. Because the
 * binding is unscoped, each call creates a new presenter and a new view state, so a caller that
 * wants one presenter per screen must keep the first one. The static create and providePresenter
 * let the component build the factory or the presenter directly.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;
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
public final class EnterDateLastSatchetModule_ProvidePresenterFactory implements Factory<EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState>> {
  private final EnterDateLastSatchetModule module;

  // One provider per parameter of providePresenter, kept in the same order the method takes them.
  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  // Its object is fetched and passed on every get(), because providePresenter declares it as a
  // parameter.
  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<EnterDateLastSatchetInteractor> interactorProvider;

  public EnterDateLastSatchetModule_ProvidePresenterFactory(EnterDateLastSatchetModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<EnterDateLastSatchetInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState> get() {
    // Each provider is asked once per call, so an unscoped dependency such as a newly built
    // interactor is not shared between presenters.
    return providePresenter(module, resourceManagerProvider.get(), dosellInfoMapperProvider.get(), rxSchedulersProvider.get(), interactorProvider.get());
  }

  public static EnterDateLastSatchetModule_ProvidePresenterFactory create(EnterDateLastSatchetModule module, Provider<MVPResourceManager> resourceManagerProvider, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<EnterDateLastSatchetInteractor> interactorProvider) {
    return new EnterDateLastSatchetModule_ProvidePresenterFactory(module, resourceManagerProvider, dosellInfoMapperProvider, rxSchedulersProvider, interactorProvider);
  }

  public static EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState> providePresenter(EnterDateLastSatchetModule instance, MVPResourceManager resourceManager, DosellInfoMapper dosellInfoMapper, RxSchedulersAbs rxSchedulers, EnterDateLastSatchetInteractor interactor) {
    // Throws if the module method returns null, so callers never receive a null presenter from
    // this factory.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, dosellInfoMapper, rxSchedulers, interactor));
  }
}
