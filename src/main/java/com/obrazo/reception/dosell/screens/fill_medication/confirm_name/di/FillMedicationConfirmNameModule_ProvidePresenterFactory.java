/*
 * Factory Dagger calls to obtain the name-confirmation presenter. It holds the module and one
 * Provider per dependency. get asks every provider for a value at call time and passes the values
 * to the static providePresenter, which calls the module method and rejects a null result. create
 * and the public constructor build identical factories.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNamePresenter;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameViewState;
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
public final class FillMedicationConfirmNameModule_ProvidePresenterFactory implements Factory<FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState>> {
  // The module instance whose providePresenter does the actual construction; each get call goes
  // through this same object.
  private final FillMedicationConfirmNameModule module;

  // Providers are resolved lazily: nothing is fetched until get runs, and each get fetches again,
  // so whether instances are shared depends on how the bound types are scoped.
  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  // Stores the module and the providers as given, without null checks, so a null provider only
  // surfaces when get runs.
  public FillMedicationConfirmNameModule_ProvidePresenterFactory(FillMedicationConfirmNameModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
  }

  @Override
  public FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> get() {
    // Values are taken in the order of the module method's parameters: mapper, resource manager,
    // schedulers, common interactor, workflow interactor.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get(), dosellWorkflowInteractorProvider.get());
  }

  // Static entry point for building this factory; it does the same as calling the constructor.
  public static FillMedicationConfirmNameModule_ProvidePresenterFactory create(FillMedicationConfirmNameModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider, Provider<MVPResourceManager> resourceManagerProvider, Provider<RxSchedulersAbs> rxSchedulersProvider, Provider<DosellCommonInteractor> commonInteractorProvider, Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    return new FillMedicationConfirmNameModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulersProvider, commonInteractorProvider, dosellWorkflowInteractorProvider);
  }

  // Works without a factory instance. checkNotNullFromProvides throws if the module returns null,
  // because a @Provides method without @Nullable may not return null.
  public static FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> providePresenter(FillMedicationConfirmNameModule instance, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers, DosellCommonInteractor commonInteractor, DosellWorkflowInteractor dosellWorkflowInteractor) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper, resourceManager, rxSchedulers, commonInteractor, dosellWorkflowInteractor));
  }
}
