package com.obrazo.reception.core.di;

import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.di.ConfigDosellActivityModule;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.di.DosellConfigFragmentModule;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentComponent;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.di.InitialConfigDosellFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di.ConfirmAlreadyConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentComponent;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di.ConfirmNotConfiguredFragmentModule;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di.FillMedicationConfirmNameModule;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di.ConfirmRemoveEmptySatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di.EnterDateFirstSatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_first_satchet.di.EnterDateFirstSatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetComponent;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di.EnterDateLastSatchetModule;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsComponent;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.di.FillMedicationInstructionsModule;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripComponent;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.di.LoadStripModule;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationComponent;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.di.FMSelectOperationModule;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentComponent;
import com.obrazo.reception.dosell.screens.instructions.di.InstructionsFragmentModule;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityComponent;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentComponent;
import com.obrazo.reception.dosell.screens.manuals.main.di.ManualsFragmentModule;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityComponent;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentComponent;
import com.obrazo.reception.dosell.screens.menu.main.di.DosellMenuFragmentModule;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchComponent;
import com.obrazo.reception.dosell.screens.open_hatch.di.OpenHatchModule;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityComponent;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule;
import com.obrazo.reception.notification.AlarmNotificationBroadcastReceiver;
import com.obrazo.reception.notification.ObrazoNotificationManager;
import com.obrazo.reception.twilio.TwilioNotificationService;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.BaseLoginActivity;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.activity.LockScreenActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.NFCActivity;
import com.obrazo.reception.ui.activity.NFCForegroundActivity;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.LegacyAlarmsListFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

/**
 * Fields of the classes below stay unset until an instance passes itself to the matching inject
 * overload.
 */
public interface MainComponent {

    /**
     * Java picks the overload by the argument's static type, so an object passed through a
     * BaseLoginActivity reference gets this overload, whatever its runtime class.
     */
    void inject(BaseLoginActivity target);

    /**
     * The legacy alarm screen and its list fragment have their own entry points, separate from the
     * AlarmActivity and AlarmsListFragment overloads further down.
     */
    void inject(LegacyAlarmActivity target);

    void inject(LegacyAlarmsListFragment target);

    void inject(AlarmsListFragment target);

    void inject(LockScreenActivity target);

    void inject(MainActivity target);

    void inject(SelectRespondentGroupFragment mInstance);

    /**
     * The platform creates services itself, so the foreground service cannot receive its
     * dependencies through a constructor and passes itself here instead.
     */
    void inject(ObrazoForegroundService obrazoForegroundService);

    /**
     * The two NFC activities have separate overloads, and each instance is injected only through
     * the one matching the type it is passed as.
     */
    void inject(NFCActivity target);

    void inject(NFCForegroundActivity target);

    void inject(AlarmActivity target);

    /**
     * Takes its fields through a call to this method, the same way the platform-created classes
     * above do.
     */
    void inject(ObrazoNotificationManager target);

    void inject(TwilioNotificationService target);

    /**
     * Each new receiver instance needs this call before it reads its injected fields.
     */
    void inject(AlarmNotificationBroadcastReceiver target);

    /**
     * Each plus call yields the component for one Dosell screen, built from the module instance
     * passed in, so any values that module carries belong to that screen only.
     */
    ConfigDosellActivityComponent plus(ConfigDosellActivityModule module);

    /**
     * The two configuration fragment components come directly from this interface, not from the
     * configuration activity's component.
     */
    DosellConfigFragmentComponent plus(DosellConfigFragmentModule module);

    InitialConfigDosellFragmentComponent plus(InitialConfigDosellFragmentModule module);

    /**
     * In the connect flow, the two confirmation screens (already configured and not yet
     * configured) each get their own component and module.
     */
    ConnectToDosellActivityComponent plus(ConnectToDosellActivityModule module);

    ConnectFragmentComponent plus(ConnectFragmentModule module);

    ConfirmAlreadyConfiguredFragmentComponent plus(ConfirmAlreadyConfiguredFragmentModule module);

    ConfirmNotConfiguredFragmentComponent plus(ConfirmNotConfiguredFragmentModule module);

    /**
     * The fill-medication flow has one activity component and one component for each step screen
     * that follows.
     */
    FillMedicationComponent plus(FillMedicationModule module);

    FillMedicationConfirmNameComponent plus(FillMedicationConfirmNameModule module);

    ConfirmRemoveEmptySatchetComponent plus(ConfirmRemoveEmptySatchetModule module);

    EnterDateFirstSatchetComponent plus(EnterDateFirstSatchetModule module);

    EnterDateLastSatchetComponent plus(EnterDateLastSatchetModule module);

    FillMedicationInstructionsComponent plus(FillMedicationInstructionsModule module);

    LoadStripComponent plus(LoadStripModule module);

    FMSelectOperationComponent plus(FMSelectOperationModule module);

    /**
     * Both instructions fragment flows, and the manuals fragment below, take a module parameter
     * named fragmentModule, but they are used the same way as the other plus methods.
     */
    InstructionsFragmentComponent plus(InstructionsFragmentModule fragmentModule);

    ManualsActivityComponent plus(ManualsActivityModule module);

    ManualsFragmentComponent plus(ManualsFragmentModule fragmentModule);

    DosellMenuActivityComponent plus(DosellMenuActivityModule module);

    DosellMenuFragmentComponent plus(DosellMenuFragmentModule module);

    /**
     * The open-hatch and premium screens each have a single component, with no fragment-level
     * component declared beside them.
     */
    OpenHatchComponent plus(OpenHatchModule module);

    DosellPremiumActivityComponent plus(DosellPremiumActivityModule module);
}
