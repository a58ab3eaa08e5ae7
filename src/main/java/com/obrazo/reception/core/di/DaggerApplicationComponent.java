/*
 * Builds the application's object graph with Dagger's runtime helpers and injects its parts into
 * activities, fragments, services and receivers. The Builder collects five modules, requires only
 * the application module and creates defaults for the rest, then hands them to
 * ApplicationComponentImpl. Its initialize step wires provider chains for routers, context,
 * preferences, DosellManager, the common and workflow interactors and a few app services; most
 * providers cache one instance, so every injected class sees the same objects. Each plus method
 * returns a per-screen component that keeps the parent and its module, and its inject call builds
 * a fresh presenter and stores it in the screen.
 */
package com.obrazo.reception.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.LegacyAlarmActivityRouter;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.core.ObrazoForegroundService_MembersInjector;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentContract;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationContract;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameFragment;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameViewState;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.EnterDateFirstSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di.EnterDateFirstSatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di.EnterDateFirstSatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di.EnterDateFirstSatchetModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di.EnterDateFirstSatchetModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsContract;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsFragment;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsViewState;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsComponent;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripContract;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripViewState;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripComponent;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationContract;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentComponent;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsContract;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsViewState;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityComponent;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragment;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentComponent;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.obrazo.reception.dosell.screens.menu.DosellMenuContract;
import com.obrazo.reception.dosell.screens.menu.DosellMenuViewState;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityComponent;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragment;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentContract;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentViewState;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentComponent;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchContract;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchViewState;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchComponent;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule_ProvidePresenterFactory;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumActivity;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumContract;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumViewState;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityComponent;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule_ProvideInteractorFactory;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule_ProvideLogoutHelperFactory;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule_ProvidePresenterFactory;
import com.obrazo.reception.notification.AlarmNotificationBroadcastReceiver;
import com.obrazo.reception.notification.AlarmNotificationBroadcastReceiver_MembersInjector;
import com.obrazo.reception.notification.ObrazoNotificationManager;
import com.obrazo.reception.notification.ObrazoNotificationManager_MembersInjector;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.twilio.TwilioNotificationService;
import com.obrazo.reception.twilio.TwilioNotificationService_MembersInjector;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.BaseLoginActivity;
import com.obrazo.reception.ui.activity.BaseLoginActivity_MembersInjector;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity_MembersInjector;
import com.obrazo.reception.ui.activity.LockScreenActivity;
import com.obrazo.reception.ui.activity.LockScreenActivity_MembersInjector;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.MainActivity_MembersInjector;
import com.obrazo.reception.ui.activity.NFCActivity;
import com.obrazo.reception.ui.activity.NFCActivity_MembersInjector;
import com.obrazo.reception.ui.activity.NFCForegroundActivity;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.AlarmsListFragment_MembersInjector;
import com.obrazo.reception.ui.fragment.LegacyAlarmsListFragment;
import com.obrazo.reception.ui.fragment.LegacyAlarmsListFragment_MembersInjector;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment_MembersInjector;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBaseActivity_MembersInjector;
import com.welrirel.mvp_template.MVPBaseFragment_MembersInjector;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The private constructor means this outer class is never instantiated. It only groups the Builder
 * and the component implementations. Because they are nested in the same enclosing class, the
 * per-screen components can read the root component's private provider and module fields directly,
 * with no accessor methods.
 */
public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  /**
   * Returns a new Builder on every call, so two calls lead to two independent graphs whose cached
   * objects are not shared. Screens receive the same DosellManager, interactors and routers only
   * when they are injected from the same built component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances before build(). Each setter returns this for chaining, and calling a
   * setter twice keeps the last module passed. The fields stay null until set, and build() treats
   * null as "not supplied".
   */
  public static final class Builder {
    /**
     * Required module: build() refuses to continue while this is null. It supplies the context,
     * resource manager, credential preferences, DosellManager, common interactor, user settings,
     * bus, service helper and repository bindings.
     */
    private ApplicationModule applicationModule;

    /**
     * Optional, like the three modules after it: build() fills it with a default-constructed
     * instance when it is left unset. It supplies the three routers and the drawer menu provider.
     */
    private FlavorModule flavorModule;

    /**
     * Used only while initialize wires the workflow state and workflow interactor providers. The
     * component keeps no field for it afterwards.
     */
    private DosellWorkflowModule dosellWorkflowModule;

    /**
     * Retained by the component because the per-screen components call its DosellInfoMapper
     * provision directly each time they build a presenter.
     */
    private MapperModule mapperModule;

    /**
     * Retained by the component because the per-screen components call its schedulers provision
     * directly on every presenter build instead of going through a cached provider.
     */
    private RxModule rxModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException when given null, so a null module
     * fails here at the call site. It never reaches build(), where it would be indistinguishable
     * from a module that was never set.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder flavorModule(FlavorModule flavorModule) {
      this.flavorModule = Preconditions.checkNotNull(flavorModule);
      return this;
    }

    /**
     * Supplying a module here replaces the default that build() would otherwise construct. The
     * workflow state and workflow interactor providers are then created from the supplied module.
     */
    public Builder dosellWorkflowModule(DosellWorkflowModule dosellWorkflowModule) {
      this.dosellWorkflowModule = Preconditions.checkNotNull(dosellWorkflowModule);
      return this;
    }

    public Builder mapperModule(MapperModule mapperModule) {
      this.mapperModule = Preconditions.checkNotNull(mapperModule);
      return this;
    }

    public Builder rxModule(RxModule rxModule) {
      this.rxModule = Preconditions.checkNotNull(rxModule);
      return this;
    }

    /**
     * Finalises the builder into one root component. Example:
     * builder().applicationModule(m).build() yields a component holding m plus new FlavorModule,
     * DosellWorkflowModule, MapperModule and RxModule instances. The defaults are written back
     * into the builder fields. Calling build() a second time therefore reuses those same default
     * module objects, but still creates a second component with its own separate caches.
     */
    public ApplicationComponent build() {
      // Throws IllegalStateException naming ApplicationModule when it was never set. There is no
      // fallback for this module, unlike the four below, which are created here with their no-arg
      // constructors.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (flavorModule == null) {
        this.flavorModule = new FlavorModule();
      }
      if (dosellWorkflowModule == null) {
        this.dosellWorkflowModule = new DosellWorkflowModule();
      }
      if (mapperModule == null) {
        this.mapperModule = new MapperModule();
      }
      if (rxModule == null) {
        this.rxModule = new RxModule();
      }
      // The argument order must match the ApplicationComponentImpl constructor. The application
      // and workflow modules are passed on only so that initialize can wire their providers.
      return new ApplicationComponentImpl(applicationModule, flavorModule, dosellWorkflowModule, mapperModule, rxModule);
    }
  }

  /**
   * Root component. It owns the application-wide providers and the member-injection routines for
   * the classes that are not MVP screens. It is also the parent that every per-screen component
   * reads shared dependencies from.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * These three modules are kept after construction because later code calls their provision
     * methods directly. MainActivity injection uses FlavorModule, and the presenter builders use
     * MapperModule and RxModule.
     */
    private final FlavorModule flavorModule;

    private final MapperModule mapperModule;

    private final RxModule rxModule;

    /**
     * Self-reference handed to each per-screen component by the plus methods. Through it they
     * reach this component's provider and module fields.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Every Provider field is assigned once in initialize and never reassigned. Those wrapped in
     * DoubleCheck create their value on the first get(), return that same object on every later
     * get(), and use locking so concurrent first calls still produce one instance. Example:
     * injecting LockScreenActivity and then LegacyAlarmsListFragment gives both the same
     * LegacyAlarmActivityRouter.
     */
    private Provider<LegacyAlarmActivityRouter> provideLegacyAlarmActivityRouterProvider;

    private Provider<MainActivityRouter> provideMainActivityRouterProvider;

    private Provider<AlarmActivityRouter> provideAlarmActivityRouterProvider;

    private Provider<Context> providesContextProvider;

    private Provider<SharedPreferences> providesCredentialsSharedPrefProvider;

    /**
     * Unlike the other providers, this one is not wrapped in DoubleCheck, so each get() calls
     * RxModule again. Whether that yields a new schedulers object depends on RxModule. In this
     * component it is read only while creating DosellManager.
     */
    private Provider<RxSchedulersAbs> provideRxProvider;

    /**
     * One cached DosellManager serves the common interactor and every screen interactor that takes
     * it. All Bluetooth-facing screens injected from this component therefore operate on the same
     * manager object.
     */
    private Provider<DosellManager> provideDosellManagerProvider;

    private Provider<DosellCommonInteractor> provideDosellCommonInteractorProvider;

    private Provider<UserSettings> providesUserSettingsProvider;

    private Provider<DosellWorkflowState> provideDosellWorkflowStateProvider;

    /**
     * Cached and built on the cached workflow state. Any state these two objects hold is shared
     * between every screen injected from this component for as long as the component lives.
     */
    private Provider<DosellWorkflowInteractor> provideDosellWorkflowInteractorProvider;

    private Provider<MVPResourceManager> provideResourceManagerProvider;

    private Provider<Bus> providesBusProvider;

    private Provider<ServiceHelper> providesServiceHelperProvider;

    private Provider<Repository> providesRepositoryProvider;

    /**
     * Stores only the modules that later code reads, then wires the provider graph. Apart from the
     * providers nothing is created yet: the cached providers defer creation until their first
     * get().
     */
    private ApplicationComponentImpl(ApplicationModule applicationModuleParam,
        FlavorModule flavorModuleParam, DosellWorkflowModule dosellWorkflowModuleParam,
        MapperModule mapperModuleParam, RxModule rxModuleParam) {
      this.flavorModule = flavorModuleParam;
      this.rxModule = rxModuleParam;
      this.mapperModule = mapperModuleParam;

      initialize(applicationModuleParam, flavorModuleParam, dosellWorkflowModuleParam, mapperModuleParam, rxModuleParam);

    }

    /**
     * The order of assignment matters. Each factory's create() captures the provider fields as
     * they are at that moment, so a provider must be assigned before any line that passes it. For
     * example, wiring DosellManager above the context provider would hand its factory a null
     * provider, and the failure would only surface at the first get().
     */
    private void initialize(final ApplicationModule applicationModuleParam,
        final FlavorModule flavorModuleParam, final DosellWorkflowModule dosellWorkflowModuleParam,
        final MapperModule mapperModuleParam, final RxModule rxModuleParam) {
      // The three routers come from FlavorModule and are each cached. Activities, fragments,
      // services and the broadcast receiver therefore all receive the same router instance of each
      // type.
      this.provideLegacyAlarmActivityRouterProvider = DoubleCheck.provider(FlavorModule_ProvideLegacyAlarmActivityRouterFactory.create(flavorModuleParam));
      this.provideMainActivityRouterProvider = DoubleCheck.provider(FlavorModule_ProvideMainActivityRouterFactory.create(flavorModuleParam));
      this.provideAlarmActivityRouterProvider = DoubleCheck.provider(FlavorModule_ProvideAlarmActivityRouterFactory.create(flavorModuleParam));
      this.providesContextProvider = DoubleCheck.provider(ApplicationModule_ProvidesContextFactory.create(applicationModuleParam));
      // The resource manager depends on the context provider assigned just above. Being cached, it
      // is one object shared by nearly every presenter built by the per-screen components.
      this.provideResourceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideResourceManagerFactory.create(applicationModuleParam, providesContextProvider));
      // Credential preferences feed only the DosellManager factory below. No class in this
      // component is injected with them directly.
      this.providesCredentialsSharedPrefProvider = DoubleCheck.provider(ApplicationModule_ProvidesCredentialsSharedPrefFactory.create(applicationModuleParam));
      this.provideRxProvider = RxModule_ProvideRxFactory.create(rxModuleParam);
      // DosellManager needs the context, the credential preferences and the schedulers, so it must
      // follow all three. Because the manager is cached, the schedulers it receives are fixed at
      // its first creation, even though the schedulers provider itself is uncached.
      this.provideDosellManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDosellManagerFactory.create(applicationModuleParam, providesContextProvider, providesCredentialsSharedPrefProvider, provideRxProvider));
      // The common interactor is built from the cached DosellManager and resource manager. Every
      // screen that takes the common interactor is therefore tied to the same DosellManager
      // instance.
      this.provideDosellCommonInteractorProvider = DoubleCheck.provider(ApplicationModule_ProvideDosellCommonInteractorFactory.create(applicationModuleParam, provideDosellManagerProvider, provideResourceManagerProvider));
      this.providesUserSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvidesUserSettingsFactory.create(applicationModuleParam));
      // Workflow chain: user settings feed the workflow state, which feeds the workflow
      // interactor. These three assignments must keep this order, because each factory captures
      // the provider of the line before it.
      this.provideDosellWorkflowStateProvider = DoubleCheck.provider(DosellWorkflowModule_ProvideDosellWorkflowStateFactory.create(dosellWorkflowModuleParam, providesUserSettingsProvider));
      this.provideDosellWorkflowInteractorProvider = DoubleCheck.provider(DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory.create(dosellWorkflowModuleParam, provideDosellWorkflowStateProvider));
      // The bus, service helper and repository have no dependencies inside this graph. Among the
      // per-screen components, only the premium screen's presenter reads them.
      this.providesBusProvider = DoubleCheck.provider(ApplicationModule_ProvidesBusFactory.create(applicationModuleParam));
      this.providesServiceHelperProvider = DoubleCheck.provider(ApplicationModule_ProvidesServiceHelperFactory.create(applicationModuleParam));
      this.providesRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesRepositoryFactory.create(applicationModuleParam));
    }

    /**
     * Performs no member injection: AlarmActivity receives nothing from this component, and
     * calling this method leaves the instance unchanged.
     */
    @Override
    public void inject(AlarmActivity alarmActivity) {
    }

    /**
     * Each inject override below delegates to a private helper that sets the target's injectable
     * fields from cached providers. The helpers return the instance, but these overrides discard
     * that return value.
     */
    @Override
    public void inject(LockScreenActivity lockScreenActivity) {
      injectLockScreenActivity(lockScreenActivity);
    }

    @Override
    public void inject(LegacyAlarmsListFragment legacyAlarmsListFragment) {
      injectLegacyAlarmsListFragment(legacyAlarmsListFragment);
    }

    @Override
    public void inject(AlarmsListFragment alarmsListFragment) {
      injectAlarmsListFragment(alarmsListFragment);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(BaseLoginActivity baseLoginActivity) {
      injectBaseLoginActivity(baseLoginActivity);
    }

    @Override
    public void inject(SelectRespondentGroupFragment selectRespondentGroupFragment) {
      injectSelectRespondentGroupFragment(selectRespondentGroupFragment);
    }

    @Override
    public void inject(LegacyAlarmActivity legacyAlarmActivity) {
      injectLegacyAlarmActivity(legacyAlarmActivity);
    }

    @Override
    public void inject(NFCActivity nfcActivity) {
      injectNFCActivity(nfcActivity);
    }

    @Override
    public void inject(NFCForegroundActivity nfcForegroundActivity) {
      injectNFCForegroundActivity(nfcForegroundActivity);
    }

    /**
     * Non-UI classes are injected through this component too: the notification manager, the alarm
     * broadcast receiver and both services. This gives them the same cached routers that the
     * activities use.
     */
    @Override
    public void inject(ObrazoNotificationManager obrazoNotificationManager) {
      injectObrazoNotificationManager(obrazoNotificationManager);
    }

    @Override
    public void inject(AlarmNotificationBroadcastReceiver alarmNotificationBroadcastReceiver) {
      injectAlarmNotificationBroadcastReceiver(alarmNotificationBroadcastReceiver);
    }

    @Override
    public void inject(ObrazoForegroundService obrazoForegroundService) {
      injectObrazoForegroundService(obrazoForegroundService);
    }

    @Override
    public void inject(TwilioNotificationService twilioNotificationService) {
      injectTwilioNotificationService(twilioNotificationService);
    }

    /**
     * Each plus method throws NullPointerException for a null module and otherwise returns a new
     * per-screen component. Two calls, even with the same module, give two components. They share
     * the parent's cached objects but build their own presenters.
     */
    @Override
    public ConnectToDosellActivityComponent plus(ConnectToDosellActivityModule module) {
      Preconditions.checkNotNull(module);
      return new ConnectToDosellActivityComponentImpl(applicationComponentImpl, module);
    }

    /**
     * The instructions component, like the manuals fragment component, reads nothing from the
     * parent during injection. Its presenter comes entirely from its module.
     */
    @Override
    public InstructionsFragmentComponent plus(InstructionsFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new InstructionsFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public ConfirmNotConfiguredFragmentComponent plus(ConfirmNotConfiguredFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ConfirmNotConfiguredFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public ConfirmAlreadyConfiguredFragmentComponent plus(
        ConfirmAlreadyConfiguredFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ConfirmAlreadyConfiguredFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public ConnectFragmentComponent plus(ConnectFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ConnectFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public ConfigDosellActivityComponent plus(ConfigDosellActivityModule module) {
      Preconditions.checkNotNull(module);
      return new ConfigDosellActivityComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public InitialConfigDosellFragmentComponent plus(InitialConfigDosellFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new InitialConfigDosellFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public DosellConfigFragmentComponent plus(DosellConfigFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new DosellConfigFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public DosellMenuActivityComponent plus(DosellMenuActivityModule module) {
      Preconditions.checkNotNull(module);
      return new DosellMenuActivityComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public DosellMenuFragmentComponent plus(DosellMenuFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new DosellMenuFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public FillMedicationComponent plus(FillMedicationModule module) {
      Preconditions.checkNotNull(module);
      return new FillMedicationComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public FillMedicationConfirmNameComponent plus(FillMedicationConfirmNameModule module) {
      Preconditions.checkNotNull(module);
      return new FillMedicationConfirmNameComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public FMSelectOperationComponent plus(FMSelectOperationModule module) {
      Preconditions.checkNotNull(module);
      return new FMSelectOperationComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public EnterDateLastSatchetComponent plus(EnterDateLastSatchetModule module) {
      Preconditions.checkNotNull(module);
      return new EnterDateLastSatchetComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public ManualsActivityComponent plus(ManualsActivityModule module) {
      Preconditions.checkNotNull(module);
      return new ManualsActivityComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public ManualsFragmentComponent plus(ManualsFragmentModule module) {
      Preconditions.checkNotNull(module);
      return new ManualsFragmentComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public FillMedicationInstructionsComponent plus(FillMedicationInstructionsModule module) {
      Preconditions.checkNotNull(module);
      return new FillMedicationInstructionsComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public DosellPremiumActivityComponent plus(DosellPremiumActivityModule module) {
      Preconditions.checkNotNull(module);
      return new DosellPremiumActivityComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public ConfirmRemoveEmptySatchetComponent plus(ConfirmRemoveEmptySatchetModule module) {
      Preconditions.checkNotNull(module);
      return new ConfirmRemoveEmptySatchetComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public LoadStripComponent plus(LoadStripModule module) {
      Preconditions.checkNotNull(module);
      return new LoadStripComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public OpenHatchComponent plus(OpenHatchModule module) {
      Preconditions.checkNotNull(module);
      return new OpenHatchComponentImpl(applicationComponentImpl, module);
    }

    @Override
    public EnterDateFirstSatchetComponent plus(EnterDateFirstSatchetModule module) {
      Preconditions.checkNotNull(module);
      return new EnterDateFirstSatchetComponentImpl(applicationComponentImpl, module);
    }

    /**
     * These helpers only set fields on an instance that was created elsewhere. The router is
     * fetched at injection time, and the first injection that asks for it creates the cached
     * object.
     */
    private LockScreenActivity injectLockScreenActivity(LockScreenActivity instance) {
      LockScreenActivity_MembersInjector.injectLegacyAlarmActivityRouter(instance, provideLegacyAlarmActivityRouterProvider.get());
      return instance;
    }

    private LegacyAlarmsListFragment injectLegacyAlarmsListFragment(
        LegacyAlarmsListFragment instance) {
      LegacyAlarmsListFragment_MembersInjector.injectLegacyAlarmActivityRouter(instance, provideLegacyAlarmActivityRouterProvider.get());
      return instance;
    }

    private AlarmsListFragment injectAlarmsListFragment(AlarmsListFragment instance) {
      AlarmsListFragment_MembersInjector.injectLegacyAlarmActivityRouter(instance, provideLegacyAlarmActivityRouterProvider.get());
      return instance;
    }

    /**
     * The drawer menu provider is requested from FlavorModule directly, with no caching. Each
     * MainActivity injection calls the module method again, so whether activities share one drawer
     * menu provider depends on FlavorModule.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectDrawerMenuProvider(instance, FlavorModule_ProvideDrawerMenuProviderFactory.provideDrawerMenuProvider(flavorModule));
      return instance;
    }

    private BaseLoginActivity injectBaseLoginActivity(BaseLoginActivity instance) {
      BaseLoginActivity_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }

    private SelectRespondentGroupFragment injectSelectRespondentGroupFragment(
        SelectRespondentGroupFragment instance) {
      SelectRespondentGroupFragment_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }

    private LegacyAlarmActivity injectLegacyAlarmActivity(LegacyAlarmActivity instance) {
      LegacyAlarmActivity_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }

    private NFCActivity injectNFCActivity(NFCActivity instance) {
      NFCActivity_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }

    /**
     * Reuses NFCActivity's members injector, which compiles only because NFCForegroundActivity is
     * assignable to NFCActivity. The foreground activity therefore receives the main-activity
     * router through the field that NFCActivity declares.
     */
    private NFCForegroundActivity injectNFCForegroundActivity(NFCForegroundActivity instance) {
      NFCActivity_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }

    private ObrazoNotificationManager injectObrazoNotificationManager(
        ObrazoNotificationManager instance) {
      ObrazoNotificationManager_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }

    /**
     * The only class injected here with all three routers, set in a fixed order: main, then legacy
     * alarm, then alarm router. Each comes from its own cached provider, so the order changes
     * nothing but which router is created first when none exists yet.
     */
    private AlarmNotificationBroadcastReceiver injectAlarmNotificationBroadcastReceiver(
        AlarmNotificationBroadcastReceiver instance) {
      AlarmNotificationBroadcastReceiver_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      AlarmNotificationBroadcastReceiver_MembersInjector.injectLegacyAlarmActivityRouter(instance, provideLegacyAlarmActivityRouterProvider.get());
      AlarmNotificationBroadcastReceiver_MembersInjector.injectAlarmActivityRouter(instance, provideAlarmActivityRouterProvider.get());
      return instance;
    }

    /**
     * Both services below receive only the main-activity router. It is the same cached instance
     * given to the login, NFC and legacy alarm activities.
     */
    private ObrazoForegroundService injectObrazoForegroundService(ObrazoForegroundService instance) {
      ObrazoForegroundService_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }

    private TwilioNotificationService injectTwilioNotificationService(
        TwilioNotificationService instance) {
      TwilioNotificationService_MembersInjector.injectMainActivityRouter(instance, provideMainActivityRouterProvider.get());
      return instance;
    }
  }

  /**
   * Per-screen component for ConnectToDosellActivity. It holds its module and the parent, and each
   * inject builds a presenter from the parent's resource manager, schedulers and both shared
   * interactors.
   */
  private static final class ConnectToDosellActivityComponentImpl implements ConnectToDosellActivityComponent {
    private final ConnectToDosellActivityModule connectToDosellActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ConnectToDosellActivityComponentImpl connectToDosellActivityComponentImpl = this;

    /**
     * The constructor only stores references. No dependency is resolved until inject runs, so
     * creating the component has no side effects on the parent's caches.
     */
    private ConnectToDosellActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConnectToDosellActivityModule connectToDosellActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.connectToDosellActivityModule = connectToDosellActivityModuleParam;
    }

    @Override
    public void inject(ConnectToDosellActivity activity) {
      injectConnectToDosellActivity(activity);
    }

    /**
     * Builds a new presenter on every call. The shared objects come from the parent's cached
     * providers, while the schedulers come from calling RxModule directly, bypassing the parent's
     * uncached schedulers provider.
     */
    private ConnectToDosellContract.Presenter<ConnectToDosellViewState> presenterOfConnectToDosellViewState(
        ) {
      return ConnectToDosellActivityModule_ProvidePresenterFactory.providePresenter(connectToDosellActivityModule, applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get());
    }

    /**
     * Stores the presenter through the MVP base-activity injector, so the presenter field lives in
     * the MVP base class rather than in ConnectToDosellActivity. Injecting the same activity twice
     * replaces its presenter with a newly built one.
     */
    private ConnectToDosellActivity injectConnectToDosellActivity(ConnectToDosellActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfConnectToDosellViewState());
      return instance;
    }
  }

  /**
   * The injected type is the abstract instructions fragment. Any subclass passed in receives a
   * presenter from the same module, whichever concrete fragment it is.
   */
  private static final class InstructionsFragmentComponentImpl implements InstructionsFragmentComponent {
    private final InstructionsFragmentModule instructionsFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final InstructionsFragmentComponentImpl instructionsFragmentComponentImpl = this;

    private InstructionsFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        InstructionsFragmentModule instructionsFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.instructionsFragmentModule = instructionsFragmentModuleParam;
    }

    @Override
    public void inject(AbstractInstructionsFragment instructionsFragment) {
      injectAbstractInstructionsFragment(instructionsFragment);
    }

    private AbstractInstructionsFragment injectAbstractInstructionsFragment(
        AbstractInstructionsFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, InstructionsFragmentModule_ProvidePresenterFactory.providePresenter(instructionsFragmentModule));
      return instance;
    }
  }

  /**
   * Its presenter receives a DosellInfoMapper, the resource manager, schedulers and the common
   * interactor. It is not given the workflow interactor or a screen-specific interactor.
   */
  private static final class ConfirmNotConfiguredFragmentComponentImpl implements ConfirmNotConfiguredFragmentComponent {
    private final ConfirmNotConfiguredFragmentModule confirmNotConfiguredFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ConfirmNotConfiguredFragmentComponentImpl confirmNotConfiguredFragmentComponentImpl = this;

    private ConfirmNotConfiguredFragmentComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        ConfirmNotConfiguredFragmentModule confirmNotConfiguredFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.confirmNotConfiguredFragmentModule = confirmNotConfiguredFragmentModuleParam;
    }

    @Override
    public void inject(ConfirmNotConfiguredFragment confirmNotConfiguredFragment) {
      injectConfirmNotConfiguredFragment(confirmNotConfiguredFragment);
    }

    private ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> presenterOfConfirmNotConfiguredViewState(
        ) {
      // The mapper is requested from MapperModule on each presenter build rather than cached.
      // Unless MapperModule returns a shared object, each presenter gets its own mapper.
      return ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory.providePresenter(confirmNotConfiguredFragmentModule, MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get());
    }

    private ConfirmNotConfiguredFragment injectConfirmNotConfiguredFragment(
        ConfirmNotConfiguredFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfConfirmNotConfiguredViewState());
      return instance;
    }
  }

  /**
   * Same dependency set and order as the ConfirmNotConfigured component. The two differ only in
   * module, presenter contract and target fragment.
   */
  private static final class ConfirmAlreadyConfiguredFragmentComponentImpl implements ConfirmAlreadyConfiguredFragmentComponent {
    private final ConfirmAlreadyConfiguredFragmentModule confirmAlreadyConfiguredFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ConfirmAlreadyConfiguredFragmentComponentImpl confirmAlreadyConfiguredFragmentComponentImpl = this;

    private ConfirmAlreadyConfiguredFragmentComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        ConfirmAlreadyConfiguredFragmentModule confirmAlreadyConfiguredFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.confirmAlreadyConfiguredFragmentModule = confirmAlreadyConfiguredFragmentModuleParam;
    }

    @Override
    public void inject(ConfirmAlreadyConfiguredFragment confirmAlreadyConfiguredFragment) {
      injectConfirmAlreadyConfiguredFragment(confirmAlreadyConfiguredFragment);
    }

    private ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState> presenterOfConfirmAlreadyConfiguredViewState(
        ) {
      // The mapper, schedulers and presenter are produced afresh for each injection. The resource
      // manager and common interactor are the parent's cached instances.
      return ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory.providePresenter(confirmAlreadyConfiguredFragmentModule, MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get());
    }

    private ConfirmAlreadyConfiguredFragment injectConfirmAlreadyConfiguredFragment(
        ConfirmAlreadyConfiguredFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfConfirmAlreadyConfiguredViewState());
      return instance;
    }
  }

  /**
   * The presenter receives a screen interactor built in the same expression from DosellManager and
   * both shared interactors. The common interactor therefore reaches the presenter twice, once
   * directly and once inside that interactor.
   */
  private static final class ConnectFragmentComponentImpl implements ConnectFragmentComponent {
    private final ConnectFragmentModule connectFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ConnectFragmentComponentImpl connectFragmentComponentImpl = this;

    private ConnectFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConnectFragmentModule connectFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.connectFragmentModule = connectFragmentModuleParam;
    }

    @Override
    public void inject(ConnectFragment connectFragment) {
      injectConnectFragment(connectFragment);
    }

    private ConnectFragment injectConnectFragment(ConnectFragment instance) {
      // Java evaluates the arguments left to right: the mapper, resource manager, schedulers and
      // common interactor come first, then the module interactor. Because the shared providers are
      // cached, both common-interactor reads return one object whichever runs first.
      MVPBaseFragment_MembersInjector.injectPresenter(instance, ConnectFragmentModule_ProvidePresenterFactory.providePresenter(connectFragmentModule, MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), ConnectFragmentModule_ProvideInteractorFactory.provideInteractor(connectFragmentModule, applicationComponentImpl.provideDosellManagerProvider.get(), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get())));
      return instance;
    }
  }

  /**
   * Presenter for ConfigDosellActivity. It takes the same dependencies, in the same order, as
   * ConnectToDosellActivity's presenter: resource manager, schedulers, common interactor, workflow
   * interactor.
   */
  private static final class ConfigDosellActivityComponentImpl implements ConfigDosellActivityComponent {
    private final ConfigDosellActivityModule configDosellActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ConfigDosellActivityComponentImpl configDosellActivityComponentImpl = this;

    private ConfigDosellActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ConfigDosellActivityModule configDosellActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.configDosellActivityModule = configDosellActivityModuleParam;
    }

    @Override
    public void inject(ConfigDosellActivity activity) {
      injectConfigDosellActivity(activity);
    }

    private ConfigDosellContract.Presenter<ConfigDosellViewState> presenterOfConfigDosellViewState(
        ) {
      return ConfigDosellActivityModule_ProvidePresenterFactory.providePresenter(configDosellActivityModule, applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get());
    }

    private ConfigDosellActivity injectConfigDosellActivity(ConfigDosellActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfConfigDosellViewState());
      return instance;
    }
  }

  /**
   * Presenter for InitialConfigDosellFragment. Its screen interactor comes from the module and is
   * built only from the cached DosellManager.
   */
  private static final class InitialConfigDosellFragmentComponentImpl implements InitialConfigDosellFragmentComponent {
    private final InitialConfigDosellFragmentModule initialConfigDosellFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final InitialConfigDosellFragmentComponentImpl initialConfigDosellFragmentComponentImpl = this;

    private InitialConfigDosellFragmentComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        InitialConfigDosellFragmentModule initialConfigDosellFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.initialConfigDosellFragmentModule = initialConfigDosellFragmentModuleParam;
    }

    @Override
    public void inject(InitialConfigDosellFragment configDosellFragment) {
      injectInitialConfigDosellFragment(configDosellFragment);
    }

    private InitialConfigDosellContract.Presenter<InitialConfigDosellViewState> presenterOfInitialConfigDosellViewState(
        ) {
      // The workflow interactor comes before the common interactor here, the reverse of the
      // connection and configuration activities. Because the two have different types, swapping
      // them would fail to compile rather than pass the wrong object.
      return InitialConfigDosellFragmentModule_ProvidePresenterFactory.providePresenter(initialConfigDosellFragmentModule, MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), InitialConfigDosellFragmentModule_ProvideInteractorFactory.provideInteractor(initialConfigDosellFragmentModule, applicationComponentImpl.provideDosellManagerProvider.get()));
    }

    private InitialConfigDosellFragment injectInitialConfigDosellFragment(
        InitialConfigDosellFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfInitialConfigDosellViewState());
      return instance;
    }
  }

  /**
   * Presenter for DosellConfigFragment. It takes a mapper, both shared interactors and a
   * DosellManager-based screen interactor.
   */
  private static final class DosellConfigFragmentComponentImpl implements DosellConfigFragmentComponent {
    private final DosellConfigFragmentModule dosellConfigFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final DosellConfigFragmentComponentImpl dosellConfigFragmentComponentImpl = this;

    private DosellConfigFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellConfigFragmentModule dosellConfigFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellConfigFragmentModule = dosellConfigFragmentModuleParam;
    }

    @Override
    public void inject(DosellConfigFragment dosellConfigFragment) {
      injectDosellConfigFragment(dosellConfigFragment);
    }

    private DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState> presenterOfDosellConfigFragmentViewState(
        ) {
      // Argument order here is mapper, resource manager, workflow interactor, common interactor,
      // schedulers, then the screen interactor. Any change to the module's signature must keep
      // this call in step.
      return DosellConfigFragmentModule_ProvidePresenterFactory.providePresenter(dosellConfigFragmentModule, MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), applicationComponentImpl.provideResourceManagerProvider.get(), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), DosellConfigFragmentModule_ProvideInteractorFactory.provideInteractor(dosellConfigFragmentModule, applicationComponentImpl.provideDosellManagerProvider.get()));
    }

    private DosellConfigFragment injectDosellConfigFragment(DosellConfigFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfDosellConfigFragmentViewState());
      return instance;
    }
  }

  /**
   * Presenter for DosellMenuActivity. It receives the resource manager, a mapper, schedulers, both
   * shared interactors and a module interactor over DosellManager.
   */
  private static final class DosellMenuActivityComponentImpl implements DosellMenuActivityComponent {
    private final DosellMenuActivityModule dosellMenuActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final DosellMenuActivityComponentImpl dosellMenuActivityComponentImpl = this;

    private DosellMenuActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellMenuActivityModule dosellMenuActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellMenuActivityModule = dosellMenuActivityModuleParam;
    }

    @Override
    public void inject(DosellMenuActivity activity) {
      injectDosellMenuActivity(activity);
    }

    private DosellMenuContract.Presenter<DosellMenuViewState> presenterOfDosellMenuViewState(
        ) {
      // The mapper is passed to the presenter here, but not to the DosellManager-based interactor.
      // This differs from the menu fragment, whose interactor also takes a mapper.
      return DosellMenuActivityModule_ProvidePresenterFactory.providePresenter(dosellMenuActivityModule, applicationComponentImpl.provideResourceManagerProvider.get(), MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(), DosellMenuActivityModule_ProvideInteractorFactory.provideInteractor(dosellMenuActivityModule, applicationComponentImpl.provideDosellManagerProvider.get()));
    }

    private DosellMenuActivity injectDosellMenuActivity(DosellMenuActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfDosellMenuViewState());
      return instance;
    }
  }

  /**
   * Presenter for DosellMenuFragment. Both the presenter and its screen interactor depend on a
   * DosellInfoMapper.
   */
  private static final class DosellMenuFragmentComponentImpl implements DosellMenuFragmentComponent {
    private final DosellMenuFragmentModule dosellMenuFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final DosellMenuFragmentComponentImpl dosellMenuFragmentComponentImpl = this;

    private DosellMenuFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellMenuFragmentModule dosellMenuFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellMenuFragmentModule = dosellMenuFragmentModuleParam;
    }

    @Override
    public void inject(DosellMenuFragment dosellMenuFragment) {
      injectDosellMenuFragment(dosellMenuFragment);
    }

    private DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState> presenterOfDosellMenuFragmentViewState(
        ) {
      // The DosellInfoMapper provision runs twice per build: once for the screen interactor and
      // once for the presenter itself. Whether the two share one object depends on MapperModule,
      // since nothing here caches it.
      return DosellMenuFragmentModule_ProvidePresenterFactory.providePresenter(dosellMenuFragmentModule, applicationComponentImpl.provideDosellCommonInteractorProvider.get(), applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), DosellMenuFragmentModule_ProvideInteractorFactory.provideInteractor(dosellMenuFragmentModule, applicationComponentImpl.provideDosellManagerProvider.get(), MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule)), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(), MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule));
    }

    private DosellMenuFragment injectDosellMenuFragment(DosellMenuFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfDosellMenuFragmentViewState());
      return instance;
    }
  }

  /**
   * Presenter for FillMedicationActivity. Its module interactor is built with no arguments from
   * this graph and is passed alongside both shared interactors.
   */
  private static final class FillMedicationComponentImpl implements FillMedicationComponent {
    private final FillMedicationModule fillMedicationModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final FillMedicationComponentImpl fillMedicationComponentImpl = this;

    private FillMedicationComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        FillMedicationModule fillMedicationModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fillMedicationModule = fillMedicationModuleParam;
    }

    @Override
    public void inject(FillMedicationActivity activity) {
      injectFillMedicationActivity(activity);
    }

    private FillMedicationContract.Presenter<FillMedicationViewState> presenterOfFillMedicationViewState(
        ) {
      // Order: workflow interactor, common interactor, module interactor, schedulers, resource
      // manager. Each injection produces a new module interactor and a new presenter.
      return FillMedicationModule_ProvidePresenterFactory.providePresenter(fillMedicationModule, applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), FillMedicationModule_ProvideInteractorFactory.provideInteractor(fillMedicationModule), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideResourceManagerProvider.get());
    }

    private FillMedicationActivity injectFillMedicationActivity(FillMedicationActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfFillMedicationViewState());
      return instance;
    }
  }

  /**
   * Presenter for FillMedicationConfirmNameFragment. It receives a mapper, the resource manager,
   * schedulers and both shared interactors, with no screen-specific interactor.
   */
  private static final class FillMedicationConfirmNameComponentImpl implements FillMedicationConfirmNameComponent {
    private final FillMedicationConfirmNameModule fillMedicationConfirmNameModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final FillMedicationConfirmNameComponentImpl fillMedicationConfirmNameComponentImpl = this;

    private FillMedicationConfirmNameComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        FillMedicationConfirmNameModule fillMedicationConfirmNameModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fillMedicationConfirmNameModule = fillMedicationConfirmNameModuleParam;
    }

    @Override
    public void inject(FillMedicationConfirmNameFragment fillMedicationConfirmNameFragment) {
      injectFillMedicationConfirmNameFragment(fillMedicationConfirmNameFragment);
    }

    private FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> presenterOfFillMedicationConfirmNameViewState(
        ) {
      return FillMedicationConfirmNameModule_ProvidePresenterFactory.providePresenter(fillMedicationConfirmNameModule, MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get());
    }

    private FillMedicationConfirmNameFragment injectFillMedicationConfirmNameFragment(
        FillMedicationConfirmNameFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfFillMedicationConfirmNameViewState());
      return instance;
    }
  }

  /**
   * Presenter for FMSelectOperationFragment. It takes schedulers, a no-argument module interactor,
   * the common interactor and the resource manager; the workflow interactor is not passed.
   */
  private static final class FMSelectOperationComponentImpl implements FMSelectOperationComponent {
    private final FMSelectOperationModule fMSelectOperationModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final FMSelectOperationComponentImpl fMSelectOperationComponentImpl = this;

    private FMSelectOperationComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        FMSelectOperationModule fMSelectOperationModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fMSelectOperationModule = fMSelectOperationModuleParam;
    }

    @Override
    public void inject(FMSelectOperationFragment fMSelectOperationFragment) {
      injectFMSelectOperationFragment(fMSelectOperationFragment);
    }

    private FMSelectOperationContract.Presenter<FMSelectOperationViewState> presenterOfFMSelectOperationViewState(
        ) {
      return FMSelectOperationModule_ProvidePresenterFactory.providePresenter(fMSelectOperationModule, RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), FMSelectOperationModule_ProvideInteractorFactory.provideInteractor(fMSelectOperationModule), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), applicationComponentImpl.provideResourceManagerProvider.get());
    }

    private FMSelectOperationFragment injectFMSelectOperationFragment(
        FMSelectOperationFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfFMSelectOperationViewState());
      return instance;
    }
  }

  /**
   * The EnterDateLastSatchet and EnterDateFirstSatchet components have the same dependency shape:
   * resource manager, mapper, schedulers and a no-argument module interactor. Neither shared
   * interactor is supplied to them.
   */
  private static final class EnterDateLastSatchetComponentImpl implements EnterDateLastSatchetComponent {
    private final EnterDateLastSatchetModule enterDateLastSatchetModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final EnterDateLastSatchetComponentImpl enterDateLastSatchetComponentImpl = this;

    private EnterDateLastSatchetComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        EnterDateLastSatchetModule enterDateLastSatchetModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.enterDateLastSatchetModule = enterDateLastSatchetModuleParam;
    }

    @Override
    public void inject(EnterDateLastSatchetFragment enterDateLastSatchetFragment) {
      injectEnterDateLastSatchetFragment(enterDateLastSatchetFragment);
    }

    private EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState> presenterOfEnterDateLastSatchetViewState(
        ) {
      // Everything except the resource manager is created anew on each call. Two injections
      // therefore yield presenters with separate mappers and interactors, unless their modules
      // return shared objects.
      return EnterDateLastSatchetModule_ProvidePresenterFactory.providePresenter(enterDateLastSatchetModule, applicationComponentImpl.provideResourceManagerProvider.get(), MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), EnterDateLastSatchetModule_ProvideInteractorFactory.provideInteractor(enterDateLastSatchetModule));
    }

    private EnterDateLastSatchetFragment injectEnterDateLastSatchetFragment(
        EnterDateLastSatchetFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfEnterDateLastSatchetViewState());
      return instance;
    }
  }

  /**
   * Presenter for ManualsActivity. It needs only the resource manager, the common interactor and
   * schedulers.
   */
  private static final class ManualsActivityComponentImpl implements ManualsActivityComponent {
    private final ManualsActivityModule manualsActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ManualsActivityComponentImpl manualsActivityComponentImpl = this;

    private ManualsActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ManualsActivityModule manualsActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.manualsActivityModule = manualsActivityModuleParam;
    }

    @Override
    public void inject(ManualsActivity activity) {
      injectManualsActivity(activity);
    }

    private ManualsContract.Presenter<ManualsViewState> presenterOfManualsViewState() {
      return ManualsActivityModule_ProvidePresenterFactory.providePresenter(manualsActivityModule, applicationComponentImpl.provideResourceManagerProvider.get(), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule));
    }

    private ManualsActivity injectManualsActivity(ManualsActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfManualsViewState());
      return instance;
    }
  }

  /**
   * The manuals fragment's presenter comes from its module alone, like the instructions
   * fragment's. Nothing is read from the parent.
   */
  private static final class ManualsFragmentComponentImpl implements ManualsFragmentComponent {
    private final ManualsFragmentModule manualsFragmentModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ManualsFragmentComponentImpl manualsFragmentComponentImpl = this;

    private ManualsFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ManualsFragmentModule manualsFragmentModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.manualsFragmentModule = manualsFragmentModuleParam;
    }

    @Override
    public void inject(ManualsFragment manualsFragment) {
      injectManualsFragment(manualsFragment);
    }

    private ManualsFragment injectManualsFragment(ManualsFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, ManualsFragmentModule_ProvidePresenterFactory.providePresenter(manualsFragmentModule));
      return instance;
    }
  }

  /**
   * Presenter for FillMedicationInstructionsFragment. It uses the resource manager, schedulers and
   * a no-argument module interactor; neither shared interactor is passed.
   */
  private static final class FillMedicationInstructionsComponentImpl implements FillMedicationInstructionsComponent {
    private final FillMedicationInstructionsModule fillMedicationInstructionsModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final FillMedicationInstructionsComponentImpl fillMedicationInstructionsComponentImpl = this;

    private FillMedicationInstructionsComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        FillMedicationInstructionsModule fillMedicationInstructionsModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.fillMedicationInstructionsModule = fillMedicationInstructionsModuleParam;
    }

    @Override
    public void inject(FillMedicationInstructionsFragment fillMedicationInstructionsFragment) {
      injectFillMedicationInstructionsFragment(fillMedicationInstructionsFragment);
    }

    private FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> presenterOfFillMedicationInstructionsViewState(
        ) {
      return FillMedicationInstructionsModule_ProvidePresenterFactory.providePresenter(fillMedicationInstructionsModule, applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), FillMedicationInstructionsModule_ProvideInteractorFactory.provideInteractor(fillMedicationInstructionsModule));
    }

    private FillMedicationInstructionsFragment injectFillMedicationInstructionsFragment(
        FillMedicationInstructionsFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfFillMedicationInstructionsViewState());
      return instance;
    }
  }

  /**
   * The only per-screen component that reads the bus, service helper, repository, user settings or
   * context from the parent. It does not use DosellManager or either Dosell interactor.
   */
  private static final class DosellPremiumActivityComponentImpl implements DosellPremiumActivityComponent {
    private final DosellPremiumActivityModule dosellPremiumActivityModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final DosellPremiumActivityComponentImpl dosellPremiumActivityComponentImpl = this;

    private DosellPremiumActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        DosellPremiumActivityModule dosellPremiumActivityModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.dosellPremiumActivityModule = dosellPremiumActivityModuleParam;
    }

    @Override
    public void inject(DosellPremiumActivity dosellPremiumActivity) {
      injectDosellPremiumActivity(dosellPremiumActivity);
    }

    private DosellPremiumContract.Presenter<DosellPremiumViewState> presenterOfDosellPremiumViewState(
        ) {
      // User settings is fetched twice, once for the presenter and once for the module interactor,
      // and the cached provider makes both the same object. The logout helper is created on each
      // presenter build from the module and the cached context.
      return DosellPremiumActivityModule_ProvidePresenterFactory.providePresenter(dosellPremiumActivityModule, applicationComponentImpl.providesBusProvider.get(), applicationComponentImpl.providesServiceHelperProvider.get(), applicationComponentImpl.providesUserSettingsProvider.get(), DosellPremiumActivityModule_ProvideLogoutHelperFactory.provideLogoutHelper(dosellPremiumActivityModule, applicationComponentImpl.providesContextProvider.get()), applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), DosellPremiumActivityModule_ProvideInteractorFactory.provideInteractor(dosellPremiumActivityModule, applicationComponentImpl.providesUserSettingsProvider.get(), applicationComponentImpl.providesRepositoryProvider.get()));
    }

    private DosellPremiumActivity injectDosellPremiumActivity(DosellPremiumActivity instance) {
      MVPBaseActivity_MembersInjector.injectPresenter(instance, presenterOfDosellPremiumViewState());
      return instance;
    }
  }

  /**
   * Presenter for ConfirmRemoveEmptySatchetFragment. It depends only on the resource manager, so
   * this screen receives no schedulers, mapper or interactor.
   */
  private static final class ConfirmRemoveEmptySatchetComponentImpl implements ConfirmRemoveEmptySatchetComponent {
    private final ConfirmRemoveEmptySatchetModule confirmRemoveEmptySatchetModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final ConfirmRemoveEmptySatchetComponentImpl confirmRemoveEmptySatchetComponentImpl = this;

    private ConfirmRemoveEmptySatchetComponentImpl(
        ApplicationComponentImpl applicationComponentImpl,
        ConfirmRemoveEmptySatchetModule confirmRemoveEmptySatchetModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.confirmRemoveEmptySatchetModule = confirmRemoveEmptySatchetModuleParam;
    }

    @Override
    public void inject(ConfirmRemoveEmptySatchetFragment confirmRemoveEmptySatchetFragment) {
      injectConfirmRemoveEmptySatchetFragment(confirmRemoveEmptySatchetFragment);
    }

    private ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> presenterOfConfirmRemoveEmptySatchetViewState(
        ) {
      return ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory.providePresenter(confirmRemoveEmptySatchetModule, applicationComponentImpl.provideResourceManagerProvider.get());
    }

    private ConfirmRemoveEmptySatchetFragment injectConfirmRemoveEmptySatchetFragment(
        ConfirmRemoveEmptySatchetFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfConfirmRemoveEmptySatchetViewState());
      return instance;
    }
  }

  /**
   * Presenter for LoadStripFragment. It takes both shared interactors, a no-argument module
   * interactor and a mapper, with the mapper passed last.
   */
  private static final class LoadStripComponentImpl implements LoadStripComponent {
    private final LoadStripModule loadStripModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final LoadStripComponentImpl loadStripComponentImpl = this;

    private LoadStripComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        LoadStripModule loadStripModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.loadStripModule = loadStripModuleParam;
    }

    @Override
    public void inject(LoadStripFragment loadStripFragment) {
      injectLoadStripFragment(loadStripFragment);
    }

    private LoadStripContract.Presenter<LoadStripViewState> presenterOfLoadStripViewState() {
      return LoadStripModule_ProvidePresenterFactory.providePresenter(loadStripModule, applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), LoadStripModule_ProvideInteractorFactory.provideInteractor(loadStripModule), MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule));
    }

    private LoadStripFragment injectLoadStripFragment(LoadStripFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfLoadStripViewState());
      return instance;
    }
  }

  /**
   * Presenter for OpenHatchFragment. Its screen interactor is built from the cached DosellManager,
   * so it works on the same manager instance as the menu and configuration screens.
   */
  private static final class OpenHatchComponentImpl implements OpenHatchComponent {
    private final OpenHatchModule openHatchModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final OpenHatchComponentImpl openHatchComponentImpl = this;

    private OpenHatchComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        OpenHatchModule openHatchModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.openHatchModule = openHatchModuleParam;
    }

    @Override
    public void inject(OpenHatchFragment openHatchFragment) {
      injectOpenHatchFragment(openHatchFragment);
    }

    private OpenHatchContract.Presenter<OpenHatchViewState> presenterOfOpenHatchViewState() {
      return OpenHatchModule_ProvidePresenterFactory.providePresenter(openHatchModule, applicationComponentImpl.provideResourceManagerProvider.get(), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), applicationComponentImpl.provideDosellWorkflowInteractorProvider.get(), applicationComponentImpl.provideDosellCommonInteractorProvider.get(), OpenHatchModule_ProvideInteractorFactory.provideInteractor(openHatchModule, applicationComponentImpl.provideDosellManagerProvider.get()));
    }

    private OpenHatchFragment injectOpenHatchFragment(OpenHatchFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfOpenHatchViewState());
      return instance;
    }
  }

  /**
   * Presenter for EnterDateFirstSatchetFragment. Its wiring matches EnterDateLastSatchet's,
   * argument for argument; only the module and the fragment type differ.
   */
  private static final class EnterDateFirstSatchetComponentImpl implements EnterDateFirstSatchetComponent {
    private final EnterDateFirstSatchetModule enterDateFirstSatchetModule;

    private final ApplicationComponentImpl applicationComponentImpl;

    private final EnterDateFirstSatchetComponentImpl enterDateFirstSatchetComponentImpl = this;

    private EnterDateFirstSatchetComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        EnterDateFirstSatchetModule enterDateFirstSatchetModuleParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.enterDateFirstSatchetModule = enterDateFirstSatchetModuleParam;
    }

    @Override
    public void inject(EnterDateFirstSatchetFragment enterDateFirstSatchetFragment) {
      injectEnterDateFirstSatchetFragment(enterDateFirstSatchetFragment);
    }

    private EnterDateFirstSatchetContract.Presenter<EnterDateFirstSatchetViewState> presenterOfEnterDateFirstSatchetViewState(
        ) {
      return EnterDateFirstSatchetModule_ProvidePresenterFactory.providePresenter(enterDateFirstSatchetModule, applicationComponentImpl.provideResourceManagerProvider.get(), MapperModule_ProvideDosellInfoMapperFactory.provideDosellInfoMapper(applicationComponentImpl.mapperModule), RxModule_ProvideRxFactory.provideRx(applicationComponentImpl.rxModule), EnterDateFirstSatchetModule_ProvideInteractorFactory.provideInteractor(enterDateFirstSatchetModule));
    }

    private EnterDateFirstSatchetFragment injectEnterDateFirstSatchetFragment(
        EnterDateFirstSatchetFragment instance) {
      MVPBaseFragment_MembersInjector.injectPresenter(instance, presenterOfEnterDateFirstSatchetViewState());
      return instance;
    }
  }
}
