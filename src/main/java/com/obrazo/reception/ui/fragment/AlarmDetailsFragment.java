/*
 * Shows one stored alarm, loaded from the repository by its inner id, as a details list, a log
 * list and a category-specific controls child fragment, and keeps that view current. Refreshes
 * come from three paths: a "plannedTimeRequest" fragment result, a reconnect runnable, and
 * matching push events from the bus. The first two post the formatted-alarm command name on the
 * bus, which hides the controls, and then request the formatted alarm; a successful result reloads
 * the alarm through updateView and shows the controls again. Layout heights are computed in code:
 * the control height from category, readonly state, BUTTON commands and planned time, and the
 * details list height from the measured fragment height. The options menu offers calling, map and
 * navigation; calls go through a contact chooser, an optional call-or-SMS dialog and CALL_PHONE
 * permission handling, while bus, connectivity and dialog listeners are attached and detached in
 * step with the lifecycle.
 */
package com.obrazo.reception.ui.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.GetAlarmFormattedCommand;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.GetRespondentsCommand;
import com.obrazo.reception.command.RegisterActionCommand;
import com.obrazo.reception.command.RegisterReasonCommand;
import com.obrazo.reception.command.SendRegisterCallCommand;
import com.obrazo.reception.command.SendRegisterCameraViewedCommand;
import com.obrazo.reception.connectivity.base.ConnectivityProvider;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.response.LabelStringElement;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.AlarmDetails;
import com.obrazo.reception.storage.database.greeendao.Contact;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.twilio.TwilioController;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.adapter.AlarmLogListViewAdapter;
import com.obrazo.reception.ui.adapter.DetailsRecyclerAdapter;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.dialog.OptionsDialogFragment;
import com.obrazo.reception.ui.events.PushEvent;
import com.obrazo.reception.ui.events.RespondedPressedEvent;
import com.obrazo.reception.ui.events.ShowMapEvent;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;
import com.obrazo.reception.util.LayoutUtils;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements four listener interfaces so one instance can serve as the callback for the contact
 * chooser, the message dialogs, bus events and connectivity changes; each registration below is
 * paired with a removal in a matching lifecycle method.
 */
public class AlarmDetailsFragment extends BaseServerControllerFragment implements
        OptionsDialogFragment.OnOptionsDialogListener, MessageDialogFragment.OnMessageDialogListener, Bus.OnBusEventListener, ConnectivityProvider.ConnectivityStateListener {

    /**
     * Banner at the bottom of the screen; it is handed to LayoutUtils on connectivity changes and
     * hidden again by connectedMessageRunnable.
     */
    private LinearLayout bottomMessageLinearLayout;
    /**
     * Both adapters are created in onActivityCreated only when the alarm exists, and updateView
     * later feeds them fresh repository data.
     */
    private DetailsRecyclerAdapter alarmDetailsAdapter;
    private AlarmLogListViewAdapter alarmLogAdapter;
    private ListView alarmLogListView;
    /**
     * Its height is set in code by updateAlarmDetailsRecyclerViewHeight from the space left by the
     * other parts of the screen.
     */
    private RecyclerView alarmDetailsRecyclerView;
    /**
     * Holds the controls; its height comes from updateControlButtonsLayoutParams and its
     * visibility is toggled around refreshes and on loss of internet.
     */
    private LinearLayout controlsLayout;
    /**
     * Repository key of the alarm, read from the arguments; it is 0 when the argument is missing.
     */
    private long alarmInnerId;
    /**
     * Reloaded from the repository in onCreate, onCreateView and updateView; null means the alarm
     * is no longer stored.
     */
    private Alarm alarm;
    /**
     * Created lazily by getConnectivityProvider, so it stays null until the first onStart.
     */
    private ConnectivityProvider connectivityProvider;
    /**
     * Fragment tag of the contact chooser, also passed as its request tag so onSelectionOption can
     * recognise it.
     */
    private static final String CALL_OPTIONS_TAG = "call_options_tag";
    /**
     * Tag and request tag of the call-or-SMS dialog, matched by the positive and neutral dialog
     * callbacks.
     */
    private static final String CHOOSE_ACTIONS_FOR_CONTACT_TAG = "choose_options_for_contact_tag";
    private static final String KEY_SELECTED_CONTACT = "KEY_SELECTED_CONTACT";
    /**
     * Used only as a dialog tag, in string form, for the permission rationale dialog.
     */
    private static final int REQUEST_CODE_ASK_CALL_PERMISSIONS = 12;
    /**
     * Starts as granted, so the call menu item is not removed for permission reasons until
     * checkAndRequestCallPermission or the permission callback stores a real value.
     */
    private int hasCallPermission = PackageManager.PERMISSION_GRANTED;
    /**
     * Set once the permission check has run, so later updateView calls do not repeat it.
     */
    private boolean permissionIsRequestedAlready;

    /**
     * Main-thread handler shared by the height update and the reconnect runnable; onDestroyView
     * clears everything posted on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last posted height update, kept so that a newer request can cancel it.
     */
    private Runnable heightUpdateRunnable;

    /**
     * Contact picked in the chooser; the positive and neutral callbacks of the follow-up dialog
     * read it, and it survives recreation through the saved state.
     */
    private LabelStringElement selectedContact;

    private Repository repository;

    /**
     * Stores the alarm id in the arguments bundle under the key onCreate reads, so the id is still
     * there when the framework recreates the fragment.
     */
    public static AlarmDetailsFragment newInstance(long alarmInnerId) {

        Bundle args = new Bundle();
        args.putLong("key_alarm_inner_id", alarmInnerId);
        AlarmDetailsFragment fragment = new AlarmDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onCreateView, which needs repository and alarmInnerId set here.
        super.onCreate(savedInstanceState);
        alarmInnerId = getArguments().getLong("key_alarm_inner_id", 0);
        repository =  ObrazoCore.getInstance().getRepository();
        alarm = repository.getAlarmById(alarmInnerId);
        if (savedInstanceState != null) {
            // Restores the contact chosen before recreation so an open call-or-SMS dialog still
            // has a target.
            selectedContact = savedInstanceState.getParcelable(KEY_SELECTED_CONTACT);
        }
        // When a result arrives under "plannedTimeRequest", the alarm is fetched from the server
        // again; the result bundle itself is not read, and the listener is tied to this fragment's
        // lifecycle.
        getParentFragmentManager().setFragmentResultListener("plannedTimeRequest", this,
                (requestKey, result) -> getServerController(0).startRequest(() -> {
                    // The alarm field is read when the result arrives, not when the listener was
                    // registered.
                    if (alarm != null) {
                        // Posting the command name first makes onBusEvent hide controlsLayout
                        // while the request runs; a successful result in
                        // handleGetAlarmFormattedRequest shows it again.
                        ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
                        // The formatted request is built from the server id plus the
                        // GetAlarmsCommand name and parameters; its result comes back to
                        // onServiceResult under the formatted command's action.
                        return getServerController(0).getServiceHelper().
                                getRequest(GetAlarmFormattedCommand.class.getName(),
                                        GetAlarmFormattedCommand.prepareParameters(alarm.getServerId(),
                                                GetAlarmsCommand.class.getName(),
                                                GetAlarmsCommand.prepareParameters()));
                    }
                    // With no alarm, -1L is returned to startRequest in place of a request id from
                    // getRequest.
                    return -1L;
                }));
        // Enables onCreateOptionsMenu, which filters the menu by alarm state.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Binds the stored alarm to the action bar and both lists once the activity exists, using
        // the views found in onCreateView.
        super.onActivityCreated(savedInstanceState);
        // Only a toast here: onCreateView has already asked the activity to finish in this case.
        if (alarm == null) {
            LOG.logInfo("onActivityCreated alam does not exist",
                    new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            Toast.makeText(getActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
        } else {
            LOG.logInfo("onActivityCreated alam server id:" + alarm.getServerId() + " alarm id:"
                    + alarm.getId() + " category:" + alarm.getCategory(),
                    new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(alarm.getAlarmText());
            // Deactivated alarms show their deactivation time as subtitle and all others the
            // server alarm time; a null time leaves the subtitle as it was.
            if (AlarmCategory.fromInteger(alarm.getCategory()) == AlarmCategory.AlarmDeactivated) {
                if (alarm.getDeactivatedAlarmTime() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(BusinessLogicRules.getDateTimeStringByDate(alarm.getDeactivatedAlarmTime()));
                }
            } else {
                if (alarm.getServerAlarmTime() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(BusinessLogicRules.getDateTimeStringByDate(alarm.getServerAlarmTime()));
                }
            }

            // The log list shows the alarm's own log entries until updateView replaces them with a
            // fresh repository read.
            alarmLogAdapter = new AlarmLogListViewAdapter(getActivity(), alarm.getAlarmLogList());
            alarmLogListView.setAdapter(alarmLogAdapter);
            // Presence defaults to false when null, and the user name and phone are passed as null
            // when the alarm has no user.
            alarmDetailsAdapter = new DetailsRecyclerAdapter(getActivity(), alarm.getAlarmDetailsList(),
                    AlarmCategory.fromInteger(alarm.getCategory()),
                    alarm.getPresence() != null ? alarm.getPresence() : false, alarm.getServerId(),
                    alarm.getUser() != null ? alarm.getUser().getName() : null,
                    alarm.getUser() != null ? alarm.getUser().getPhoneNumber() : null, getActivity().getSupportFragmentManager());
            alarmDetailsRecyclerView.setAdapter(alarmDetailsAdapter);
            alarmDetailsRecyclerView.setHasFixedSize(false);
            alarmDetailsRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The listener removes itself first so it runs once, after the first layout pass, and
            // then schedules the list height update with the laid-out fragment root.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LOG.logInfo("updateAlarmDetailsRecyclerViewHeight call from global layout listener",
                            new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    updateAlarmDetailsRecyclerViewHeight(getView());
                }
            });

            // A LinearLayoutManager built from a context alone lays its items out vertically.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
            horizontalLayoutManager.setSmoothScrollbarEnabled(true);
            alarmDetailsRecyclerView.setLayoutManager(horizontalLayoutManager);
            alarmDetailsRecyclerView.addItemDecoration(
                    new RecyclerViewDividerItemDecoration(
                            getActivity(), R.drawable.line_divider_alarm_details));
            // First permission check for this screen; updateView repeats it only while it has not
            // run.
            checkAndRequestCallPermission(alarm.getAlarmDetailsList());
        }
    }

    /**
     * Calling counts as possible when any detail has style "phonenumber" or the alarm has at least
     * one contact. In that case CALL_PHONE is checked and, if not granted, the launcher asks for
     * it and its callback updates hasCallPermission and the menu. With neither condition nothing
     * is checked and hasCallPermission keeps its previous value.
     */
    private void checkAndRequestCallPermission(List<AlarmDetails> details) {
        boolean showRequestCallPermissionDialog = false;
        // The loop keeps going after a match; one match is enough to set the flag.
        for(AlarmDetails detail : details) {
            if (TextUtils.equals(detail.getStyle(), "phonenumber")) {
                showRequestCallPermissionDialog = true;
            }
        }
        if (showRequestCallPermissionDialog || repository.getAlarmContactList(alarm).size() > 0) {
            // Marked before the check so that an already granted permission also counts as done.
            permissionIsRequestedAlready = true;
            hasCallPermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE);
            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                requestCallPermission.launch(Manifest.permission.CALL_PHONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every callback and message on the handler, so neither the height
        // update nor the reconnect runnable runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Bus events reach this fragment only between onResume and onPause.
        ObrazoCore.getInstance().getBus().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ObrazoCore.getInstance().getBus().addListener(this);
        // Rebuilds the controls child fragment on each resume so it matches the alarm's current
        // category.
        updateControlFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Creates the provider on the first start; later starts reuse the same one.
        getConnectivityProvider();
        connectivityProvider.addListener(this);
        // Dialogs found by their tags get this instance as listener again, which covers dialogs
        // that outlive an earlier instance of this fragment; onStop clears them.
        Fragment optionFragment = getParentFragmentManager().findFragmentByTag(CALL_OPTIONS_TAG);
        if (optionFragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment)optionFragment).setOptionsDialogListener(this);
        }

        Fragment messageFragment = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
        if (messageFragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment)messageFragment).setMessageDialogListener(this);
        }

        Fragment messageFragmentForContact = getParentFragmentManager().findFragmentByTag(CHOOSE_ACTIONS_FOR_CONTACT_TAG);
        if (messageFragmentForContact instanceof MessageDialogFragment) {
            ((MessageDialogFragment)messageFragmentForContact).setMessageDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (connectivityProvider != null) {
            connectivityProvider.removeListener(this);
        }
        // Cancels only the reconnect runnable; a pending height update stays posted until
        // onDestroyView.
        handler.removeCallbacks(connectedMessageRunnable);

        // Clearing the listeners keeps a stopped fragment from receiving dialog callbacks.
        Fragment optionFragment = getParentFragmentManager().findFragmentByTag(CALL_OPTIONS_TAG);
        if (optionFragment instanceof OptionsDialogFragment) {
            ((OptionsDialogFragment)optionFragment).setOptionsDialogListener(null);
        }

        Fragment messageFragment = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
        if (messageFragment instanceof MessageDialogFragment) {
            ((MessageDialogFragment)messageFragment).setMessageDialogListener(null);
        }

        Fragment messageFragmentForContact = getParentFragmentManager().findFragmentByTag(CHOOSE_ACTIONS_FOR_CONTACT_TAG);
        if (messageFragmentForContact instanceof MessageDialogFragment) {
            ((MessageDialogFragment)messageFragmentForContact).setMessageDialogListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Loads the alarm again because it may have left the repository since onCreate.
        alarm = repository.getAlarmById(alarmInnerId);
        if (alarm == null) {
            LOG.logInfo("onCreateView alam does not exist",
                    new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            Toast.makeText(getActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            // Finishing is requested only if the activity is not already finishing; returning null
            // leaves the fragment without a view.
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
            return null;
        } else {
            View v;
            // Responded alarms and readonly alarms use the layout without controls; every other
            // alarm gets the full layout.
            if (alarm.getCategory() == AlarmCategory.AlarmResponded.getValue() || BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
                LOG.logInfo("onCreateView without controls, alarm.category:" + alarm.getCategory()
                                + ", readonly:" + BusinessLogicRules.isAlarmReadonly(alarm.getReadonly()),
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                v = inflater.inflate(R.layout.fragment_details_without_controls, container, false);
            } else {
                v = inflater.inflate(R.layout.fragment_details_alarm, container, false);
            }
            bottomMessageLinearLayout = (LinearLayout)v.findViewById(R.id.alarmDetailsBottomMessage);
            alarmDetailsRecyclerView = (RecyclerView) v.findViewById(R.id.alarmDetailsRecyclerView);
            controlsLayout = (LinearLayout) v.findViewById(R.id.controlsLayout);
            alarmLogListView = (ListView) v.findViewById(R.id.alarmLogListView);
            View emptyView = v.findViewById(android.R.id.empty);
            alarmLogListView.setEmptyView(emptyView);
            // Sets the controls height, schedules the list height update and sets up the responded
            // button before the view is returned.
            updateControlButtonsLayoutParams(v);
            // Also called from onResume, so the child fragment is replaced again there.
            updateControlFragment();
            return v;
        }
    }

    /**
     * Clears only an earlier pending height update, so a waiting connectedMessageRunnable stays
     * posted. The 100 ms delay lets layout finish; a
     * measured height of 0 means layout has not happened yet, and nothing changes.
     */
    private void updateAlarmDetailsRecyclerViewHeight(View fragmentView) {
        // Cancelling by the stored reference lets only the newest request run: two calls 50 ms
        // apart lead to a single update, 100 ms after the second.
        handler.removeCallbacks(heightUpdateRunnable);
        heightUpdateRunnable = () -> {
            int fragmentHeight = fragmentView.getMeasuredHeight();
            LOG.logInfo("updateAlarmDetailsRecyclerViewHeight, measured Height:" + fragmentHeight,
            new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (fragmentHeight > 0) {
                // The list gets what is left after the drag view and the controls; for example a
                // 1200 px fragment with a 48 px drag view and 300 px controls leaves 852 px.
                int listHeight = fragmentHeight
                        - getContext().getResources().getDimensionPixelSize(R.dimen.alarm_log_drag_view_height)
                        - controlsLayout.getLayoutParams().height;
                // A responded alarm also reserves one button height, so with a 120 px button the
                // example above drops to 732 px.
                if (alarm.getCategory() == AlarmCategory.AlarmResponded.getValue()) {
                    listHeight = listHeight
                            -  getContext().getResources().getDimensionPixelSize(R.dimen.button_height);
                }

                LOG.logInfo("updateAlarmDetailsRecyclerViewHeight, listHeight:" + listHeight,
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // The height is written into the existing params object and the minimum height is
                // set to the same value; forceLayout on the root then marks it for a new layout
                // pass.
                ViewGroup.LayoutParams params = alarmDetailsRecyclerView.getLayoutParams();
                params.height = listHeight;
                alarmDetailsRecyclerView.setMinimumHeight(listHeight);
                getView().forceLayout();
            }
        };
        handler.postDelayed(heightUpdateRunnable, 100);
    }

    /**
     * Picks the controls height from four dimension resources. An alarm counts as locked when it
     * is responded with allowClear explicitly false, or readonly; a null allowClear does not lock
     * it. With BUTTON commands, locked gets the static height, a planned-time alarm the dynamic
     * note height, any other the dynamic height. Without them, locked gets the empty height,
     * planned time the dynamic height, any other the static height.
     */
    private void updateControlButtonsLayoutParams(View v) {
        ViewGroup.LayoutParams params = controlsLayout.getLayoutParams();
        if (repository.getCommandsForAlarm(alarm, "BUTTON").size() > 0) {
            if ((alarm.getCategory() == AlarmCategory.AlarmResponded.getValue() && alarm.getAllowClear() != null && !alarm.getAllowClear())
                    || BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
                LOG.logInfo("updateControlButtonsLayoutParams1 height is 68",
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                params.height = getContext().getResources().getDimensionPixelSize(R.dimen.alarm_static_controls_layout_height);
            } else {
                if (BusinessLogicRules.isPlannedTimeAlarm(alarm)) {
                    LOG.logInfo("updateControlButtonsLayoutParams height with Planned time is 180",
                            new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    params.height = getContext().getResources().getDimensionPixelSize(R.dimen.alarm_dynamic_note_controls_layout_height);
                } else {
                    LOG.logInfo("updateControlButtonsLayoutParams1 height is 112",
                    new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    params.height = getContext().getResources().getDimensionPixelSize(R.dimen.alarm_dynamic_controls_layout_height);
                }
            }
        } else if ((alarm.getCategory() == AlarmCategory.AlarmResponded.getValue() && alarm.getAllowClear() != null && !alarm.getAllowClear())
                    || BusinessLogicRules.isAlarmReadonly(alarm.getReadonly())) {
            LOG.logInfo("updateControlButtonsLayoutParams height 0",
            new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.alarm_empty_controls_layout_height);
        } else {
                if (BusinessLogicRules.isPlannedTimeAlarm(alarm)) {
                    LOG.logInfo("updateControlButtonsLayoutParams height with Planned time is 112",
                            new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    params.height = getContext().getResources().getDimensionPixelSize(R.dimen.alarm_dynamic_controls_layout_height);
                } else {
                    LOG.logInfo("updateControlButtonsLayoutParams height is 68",
                            new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    params.height = getContext().getResources().getDimensionPixelSize(R.dimen.alarm_static_controls_layout_height);
            }
        }
        // Writes the params back so the new height takes effect.
        controlsLayout.setLayoutParams(params);

       LOG.logDebug("updateAlarmDetailsRecyclerViewHeight call from updateControlButtonsLayoutParams",
       new LogSource(LogUtils.getClassName(),
               LogUtils.getLineNumber()), LogType.GENERAL,
               LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
       // The list height depends on the controls height just set, so the update is scheduled after
       // it.
       updateAlarmDetailsRecyclerViewHeight(v);

        Button respondedButton = (Button) v.findViewById(R.id.buttonRespondent);
        LOG.logDebug("updateControlButtonsLayoutParams, alarmCategory:" + alarm.getCategory(),
        new LogSource(LogUtils.getClassName(),
                LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // The button appears only for responded alarms with a respondent name; every other case
        // removes it from layout with GONE.
        if (alarm.getCategory() == AlarmCategory.AlarmResponded.getValue() && !TextUtils.isEmpty(alarm.getRespondentName())) {
            LOG.logInfo("buttonRespondent.setVisibility: true",
            new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // A null or false presence picks the responded drawable and true picks the deactivated
            // one, both chosen by alarm type.
            if (alarm.getPresence() == null || !alarm.getPresence()) {
                respondedButton.setBackground(ContextCompat.getDrawable(getContext(),
                        ThemeUtils.getDefaultRespondedAlarmButton(getContext(), alarm.getType())));
            } else {
                respondedButton.setBackground(ContextCompat.getDrawable(getContext(),
                        ThemeUtils.getDefaultDeactivatedAlarmButton(getContext(), alarm.getType())));
            }
            respondedButton.setVisibility(View.VISIBLE);
            respondedButton.setText(getString(R.string.responded_by, alarm.getRespondentName()));
            // The respondent id is read from the alarm field at click time and posted on the bus.
            respondedButton.setOnClickListener((view) -> ObrazoCore.getInstance().getBus().post(new RespondedPressedEvent(alarm.getRespondentId())));
        } else {
            LOG.logInfo("buttonRespondent.setVisibility: false",
            new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            respondedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a new child fragment for the alarm's category into layout_controls, replacing the one
     * there. commitAllowingStateLoss does not throw when state has already been saved, and
     * executePendingTransactions applies the change at once.
     */
    private void updateControlFragment() {
        LOG.logDebug("updateControlFragment",
        new LogSource(LogUtils.getClassName(),
                LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        switch (AlarmCategory.fromInteger(alarm.getCategory())) {

            case AlarmAssigned:
                BaseAlarmChildFragment alarmAssignedChildFragment;
                alarmAssignedChildFragment = AlarmAssignedChildFragment.newInstance(alarmInnerId);
                if (alarmAssignedChildFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.layout_controls, alarmAssignedChildFragment).commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                }
                break;
            case AlarmDeactivated:
                BaseAlarmChildFragment alarmDeactivatedChildFragment = null;
                alarmDeactivatedChildFragment = AlarmDeactivatedChildFragment.newInstance(alarmInnerId);
                if (alarmDeactivatedChildFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.layout_controls, alarmDeactivatedChildFragment).commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                }
                break;
            case AlarmNotResponded:
                BaseAlarmChildFragment alarmNotRespondedChildFragment = null;
                alarmNotRespondedChildFragment = AlarmNotRespondedChildFragment.newInstance(alarmInnerId);
                if (alarmNotRespondedChildFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.layout_controls, alarmNotRespondedChildFragment).commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                }
                break;
            case AlarmResponded:
                BaseAlarmChildFragment alarmRespondedChildFragment = null;
                alarmRespondedChildFragment = AlarmRespondedChildFragment.newInstance(alarmInnerId);
                if (alarmRespondedChildFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.layout_controls, alarmRespondedChildFragment).commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                }
                break;
            case AlarmMyResponsibility:
                BaseAlarmChildFragment alarmMyChildFragment = null;
                alarmMyChildFragment = AlarmMyChildFragment.newInstance(alarmInnerId);
                if (alarmMyChildFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.layout_controls, alarmMyChildFragment).commitAllowingStateLoss();
                    getChildFragmentManager().executePendingTransactions();
                }
                break;
                // Any other category keeps whatever child fragment is already there.
                default:
                    break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onServiceResult(long requestId, @NonNull Intent intent, int resultCode, @Nullable Bundle
            resultData, long timeMesurement) {
        // Routes results by intent action; only the formatted-alarm and respondents results are
        // handled, and the four other matched actions are ignored here.
        super.onServiceResult(requestId, intent, resultCode, resultData, timeMesurement);
        if (TextUtils.equals(intent.getAction(),
                GetAlarmFormattedCommand.class.getName())) {
            handleGetAlarmFormattedRequest(resultCode, resultData);
        } else if (TextUtils.equals(intent.getAction(),
                GetRespondentsCommand.class.getName())) {
            handleGetRespondentsRequest(resultCode, resultData);
        } else if (TextUtils.equals(intent.getAction(),
                SendRegisterCallCommand.class.getName())) {
        } else if (TextUtils.equals(intent.getAction(),
                SendRegisterCameraViewedCommand.class.getName())) {
        } else if (TextUtils.equals(intent.getAction(),
                RegisterReasonCommand.class.getName())) {
        } else if (TextUtils.equals(intent.getAction(),
                RegisterActionCommand.class.getName())) {
        }
    }

    private void handleGetRespondentsRequest(int resultCode, Bundle resultData) {
        // Ends the running request first. Code 0 opens the map; code -1 reports the server error
        // unless the status is 404 and opens the map anyway; any other code does nothing more.
        getServerController(0).endRequest();
        switch (resultCode) {
            case 0:
                ObrazoCore.getInstance().getBus().post(new ShowMapEvent());
                break;
            case -1:
                int statusCode = resultData.getInt("status_error_code");
                // a 404 response is not reported as an error
                if (statusCode != 404) {
                    getServerController(0).handleServerError(resultData,
                            getString(R.string.failure_get_respondents_error_code),
                            getString(R.string.failure_get_respondents),
                            getString(R.string.failure_parse_get_respondents),
                            getString(R.string.failure_storage_get_respondents));
                }
                ObrazoCore.getInstance().getBus().post(new ShowMapEvent());
                break;
        }
    }

    private void handleGetAlarmFormattedRequest(int resultCode, Bundle resultData) {
        // Code 0 shows the controls hidden when the request started and reloads the view; any
        // other code leaves controlsLayout as it is.
        getServerController(0).endRequest();
        switch (resultCode) {
            case 0:
                controlsLayout.setVisibility(View.VISIBLE);
                updateView();
                break;
        }
    }

    private void updateView() {
        // Rereads the alarm and pushes its category, log and details into the existing adapters,
        // then recomputes menu, heights and child fragment; it requires onActivityCreated to have
        // built the adapters.
        LOG.logDebug("updateView",
        new LogSource(LogUtils.getClassName(),
                LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        alarm = repository.getAlarmById(alarmInnerId);
        if (alarm == null) {
            LOG.logInfo("handleGetAlarmFormattedRequest alarm does not exist",
            new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()), LogType.GENERAL,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            Toast.makeText(getActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else {
            alarmDetailsAdapter.setAlarmCategory(AlarmCategory.fromInteger(alarm.getCategory()));
            alarmLogAdapter.setAlarmLog(repository.getAlarmLog(alarm));
            List<AlarmDetails> details = repository.getAlarmDetails(alarm);
            alarmDetailsAdapter.setDetailsList(details);
            // Reruns the permission check only if it has not run yet, for example when the alarm
            // first had no phone details or contacts.
            if (!permissionIsRequestedAlready) {
                checkAndRequestCallPermission(details);
            }
            // Invalidating makes onCreateOptionsMenu run again with the new category and contacts.
            getActivity().invalidateOptionsMenu();
            // Uses the fragment root, as onCreateView did, so the same view ids resolve.
            updateControlButtonsLayoutParams(getView());
            updateControlFragment();
        }
    }

    @Override
    public void initServerControllers(@Nullable Bundle savedInstanceState) {
        // Registers a server controller whose dialogs use the alarm's dialog theme; every request
        // in this class goes through getServerController(0).
        addServerController(new ServerController(getActivity(), ObrazoCore.getInstance().getServiceHelper(),
                getParentFragmentManager(), LegacyAlarmActivity.getAlertDialogTheme(alarm), this) {
            @Override
            public void onErrorDialogDismiss(String requestTag, com.obrazo.reception.model.response.Error error) {
                super.onErrorDialogDismiss(requestTag, error);
                // After the default dismissal handling, an alarm-not-found error closes the
                // screen.
                if (error != null &&
                        TextUtils.equals(error.getCode(), "ERROR_ALARMNOTFOUND")) {
                    AlarmDetailsFragment.this.LOG.logInfo("onErrorDialogDismiss alarm does not exist",
                            new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    // The null check covers a fragment that is no longer attached when the dialog
                    // is dismissed.
                    if (AlarmDetailsFragment.this.getActivity() != null
                            && !AlarmDetailsFragment.this.getActivity().isFinishing()) {
                        AlarmDetailsFragment.this.getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflates the full menu and then removes items that do not apply; a null alarm keeps
        // every item.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_details_alarm, menu);
        if (alarm != null) {
            // The call item goes when the alarm is assigned or not responded, has no contacts, or
            // lacks the call permission.
            if (AlarmCategory.fromInteger(alarm.getCategory()) == AlarmCategory.AlarmAssigned
                    || AlarmCategory.fromInteger(alarm.getCategory()) == AlarmCategory.AlarmNotResponded
                    || (repository.getAlarmContactList(alarm).size() == 0) || hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                LOG.logInfo("onCreateOptionsMenu remove call menu icon",
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                menu.removeItem(R.id.menu_call);
            }
            // The map item stays if either coordinate is set or the trimmed address has at least 4
            // characters; an address " 12 " trims to "12", 2 characters, so with no coordinates
            // the item is removed.
            if (alarm.getLatitude() == null && alarm.getLongitude() == null
                    && (TextUtils.isEmpty(alarm.getAddress())
                    || alarm.getAddress().trim().length() < 4)) {
                menu.removeItem(R.id.menu_map);
                LOG.logInfo("onCreateOptionsMenu remove map menu icon",
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }
            User user = alarm.getUser();
            // Removed when there is no user or the user has no details.
            if (user == null || user.getUserDetailsList().size() == 0) {
                menu.removeItem(R.id.menu_user_info);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_call) {
                LOG.logInfo("onOptionsItemSelected press menu call",
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.USERINTERACTION,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // With no contacts nothing is shown, but the press still counts as handled.
                if (repository.getAlarmContactList(alarm).size() > 0) {
                    ArrayList<LabelStringElement> contacts = new ArrayList<>();
                    {
                            // Each contact becomes a label and value pair; the value is what is
                            // later dialled or texted.
                            for (Contact c : repository.getAlarmContactList(alarm)) {
                                LabelStringElement se = new LabelStringElement();
                                se.setValue(c.getValue());
                                se.setLabel(c.getLabel());
                                contacts.add(se);
                            }
                    }
                    // The chooser uses the alarm's dialog theme and gets CALL_OPTIONS_TAG as
                    // request tag, which onSelectionOption checks.
                    OptionsDialogFragment dialog = OptionsDialogFragment.newInstanceLabelValues(getString(R.string.choose_contact),
                            contacts, LegacyAlarmActivity.getAlertDialogTheme(alarm), CALL_OPTIONS_TAG);
                    // The listener is set here for a new dialog and again in onStart for a dialog
                    // that survives recreation.
                    dialog.setOptionsDialogListener(this);
                    dialog.show(getParentFragmentManager(), CALL_OPTIONS_TAG);
                }
                return true;
        } else if (itemId == R.id.menu_show_map) {
                LOG.logInfo("onOptionsItemSelected press show map",
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.USERINTERACTION,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // With no respondent group the map opens at once; otherwise respondents are
                // fetched first and handleGetRespondentsRequest opens the map.
                if (TextUtils.isEmpty(alarm.getRespondentGroupId())) {
                    ObrazoCore.getInstance().getBus().post(new ShowMapEvent());
                } else {
                    getServerController(0).startRequest(() ->
                            getServerController(0).getServiceHelper().
                                    getRequest(GetRespondentsCommand.class.getName(),
                                            GetRespondentsCommand.prepareParameters(alarm.getRespondentGroupId())));
                }
                return true;
        } else if (itemId == R.id.menu_start_navigation) {
                LOG.logInfo("onOptionsItemSelected press start navigation",
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.USERINTERACTION,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // Uses the alarm coordinates, or the address when they are missing, as a navigation
                // URI. A missing navigation app is only logged.
                String uri = "google.navigation:q=" + ((alarm.getLatitude() != null && alarm.getLongitude() != null)
                        ? alarm.getLatitude() + "," + alarm.getLongitude() : Uri.encode(alarm.getAddress()));
                // For example coordinates 59.3 and 18.0 give "q=59.3,18.0", while without both
                // coordinates an address "Main St 1" is encoded as "Main%20St%201".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // NEW_TASK starts the navigation app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    LOG.logError("activity not found in during of start navigation",
                            new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.USERINTERACTION,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                }
                return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectionOption(int option, LabelStringElement label, String requestTag) {
        // When the resource flag showsendsmsfromalarm is set, the chosen contact is kept and a
        // dialog with send SMS, cancel and call buttons shows its label and value on two lines;
        // otherwise the contact is called at once.
        if (TextUtils.equals(CALL_OPTIONS_TAG, requestTag)) {
            if (getResources().getBoolean(R.bool.showsendsmsfromalarm)) {
                selectedContact = label;
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                        CHOOSE_ACTIONS_FOR_CONTACT_TAG,
                        getString(R.string.choose_action), String.format("%s\n%s",
                                label.getLabel(), label.getValue()), getString(R.string.send_sms),
                        getString(android.R.string.cancel), getString(R.string.call_respondent));
                dialog.setMessageDialogListener(this);
                dialog.show(getParentFragmentManager(), CHOOSE_ACTIONS_FOR_CONTACT_TAG);
            } else {
                makePhoneCall(label.getLabel(), label.getValue());
            }
        }
    }

    @Override
    public void onSelectionOption(int option, String optionName, Object tag, String requestTag) {
        // in this method we do not need it
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The contact is saved only when one was picked, matching the restore in onCreate.
        super.onSaveInstanceState(outState);
        if (selectedContact != null) {
            outState.putParcelable(KEY_SELECTED_CONTACT, selectedContact);
        }
    }

    /**
     * Does nothing for a null or empty number. Numbers with the scheme prefix checked below open
     * as a VIEW intent; others go first to TwilioController.makeCall with the alarm's server id,
     * and only when that returns false is a direct tel: call started.
     */
    private void makePhoneCall(String label, String phoneNumber) {
        LOG.logInfo("makePhoneCall phoneNumber:" + phoneNumber,
                new LogSource(LogUtils.getClassName(),
                        LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.startsWith("skype:")) {
                // The whole string, prefix included, is parsed as the URI; a missing handler is
                // only logged.
                Uri uri = Uri.parse(phoneNumber);
                Intent intentSkype = new Intent(Intent.ACTION_VIEW, uri);
                intentSkype.setData(uri);
                intentSkype.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intentSkype);
                } catch (ActivityNotFoundException ex) {
                    LOG.logError("activity not found",
                            new LogSource(LogUtils.getClassName(),
                                    LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                }
            } else {
                TwilioController controller = ObrazoCore.getInstance().getTwilioController();
                if (controller.makeCall(label, phoneNumber,
                        (alarm != null) ? alarm.getServerId() : null, getContext())) {
                    // the Twilio controller handles the call itself
                    return;
                }
                // ACTION_CALL dials without user confirmation and requires CALL_PHONE, the
                // permission checkAndRequestCallPermission asks for; a missing handler is only
                // logged.
                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                try {
                    startActivity(intentPhone);
                } catch (ActivityNotFoundException ex) {
                    LOG.logError("activity not found",
                        new LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                }
            }
        }
    }

    /**
     * Registered as a field initializer so it exists before the fragment is created, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> requestCallPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        // A grant refreshes the menu so the call item can appear.
                        if (isGranted) {
                            hasCallPermission = PackageManager.PERMISSION_GRANTED;
                            requireActivity().invalidateOptionsMenu();
                        } else {
                            if (!shouldShowRequestPermissionRationale(
                                    Manifest.permission.CALL_PHONE)) {
                                // the permission is permanently denied, only inform the user
                                hasCallPermission = PackageManager.PERMISSION_DENIED;
                                // The notice uses the class-name tag, which none of the message
                                // callbacks in this class match.
                                MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(),
                                        getString(R.string.call_permission_denied), false);
                                messageDialog.setCancelable(false);
                                messageDialog.show(getParentFragmentManager(),
                                        MessageDialogFragment.class.getName());
                            } else {
                                hasCallPermission = PackageManager.PERMISSION_DENIED;
                                // The rationale dialog carries the request-code tag with this
                                // fragment as listener, so a negative answer reaches
                                // onMessageDialogNegative.
                                MessageDialogFragment dialog = MessageDialogFragment.newInstance(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS),
                                        getString(R.string.you_need_access_to_call), true);
                                dialog.setMessageDialogListener(this);
                                dialog.setCancelable(false);
                                dialog.show(getParentFragmentManager(), String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
                            }
                        }
                    });

    /**
     * Declining the rationale shows the same non-cancelable denied notice used for a permanent
     * denial.
     */
    @Override
    public void onMessageDialogNegative(String requestTag) {
        // callPermission dialog
        if (TextUtils.equals(requestTag, (String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS)))) {
            MessageDialogFragment newDialog = MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(),
                    getString(R.string.call_permission_denied), false);
            newDialog.setCancelable(false);
            newDialog.show(getParentFragmentManager(),
                    MessageDialogFragment.class.getName());
        }
    }

    /**
     * Opens SendSmsFragment for the chosen contact in content_frame and adds the step to the back
     * stack, so back returns here.
     */
    @Override
    public void onMessageDialogPositive(String requestTag) {
        // sendSms function
        if (TextUtils.equals(requestTag, CHOOSE_ACTIONS_FOR_CONTACT_TAG)) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            {
                List<String> contacts = new ArrayList<>();
                // Only the contact's value goes into the recipient list; its label is used in the
                // title text.
                contacts.add(selectedContact.getValue());
                transaction.replace(R.id.content_frame, SendSmsFragment.newInstance(alarm.getServerId(),
                        contacts, getString(R.string.send_sms_title_contact),
                        getString(R.string.send_sms_to_contact_format, selectedContact.getLabel())),
                        SendSmsFragment.class.getName()).addToBackStack(null);
            }
            transaction.commit();
        }
    }

    /**
     * The neutral button calls the contact kept in selectedContact.
     */
    @Override
    public void onMessageDialogNeutral(String requestTag) {
        // callContact
        if (TextUtils.equals(requestTag, CHOOSE_ACTIONS_FOR_CONTACT_TAG)) {
           makePhoneCall(selectedContact.getLabel(), selectedContact.getValue());
        }
    }

    @Override
    public void onBusEvent(Object event) {
        LOG.logDebug("onBusEvent,event:" + event,
                new LogSource(LogUtils.getClassName(),
                        LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (event != null) {
            if (event instanceof PushEvent) {
                handlePushEvent((PushEvent) event);
            } else if (event instanceof String) {
                // Hides the controls while the formatted alarm is being fetched.
                if (TextUtils.equals((String)event, GetAlarmFormattedCommand.class.getName())) {
                    controlsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void handlePushEvent(PushEvent pushEvent) {
        // Only a push for this alarm's server id with action NONE triggers a reload; other actions
        // and other alarms are ignored.
        if (alarm != null && TextUtils.equals(alarm.getServerId(), pushEvent.alarmId) &&
                pushEvent.action == PushEvent.Action.NONE) {
            updateView();
        }
    }

    @Override
    public void onStateChange(ConnectivityProvider.NetworkState state) {
        boolean hasInternet = hasInternet(state);
        if (!hasInternet) {
            controlsLayout.setVisibility(View.GONE);
        }
        LayoutUtils.updateBottomLayout(getContext(), handler, connectedMessageRunnable,
                connectedMessageDelay, bottomMessageLinearLayout, hasInternet);
    }

    /**
     * True only for a ConnectedState that reports internet; a connected state without internet
     * counts as offline.
     */
    private final boolean hasInternet(ConnectivityProvider.NetworkState state) {
        if (!(state instanceof ConnectivityProvider.NetworkState.ConnectedState)) {
            return false;
        } else if (!((ConnectivityProvider.NetworkState.ConnectedState) state).getHasInternet()) {
            return false;
        }
        return true;
    }

    /**
     * Hides the banner and requests the formatted alarm the same way the planned-time result
     * listener does, posting the refresh marker first so the controls stay hidden during the
     * request.
     */
    private Runnable connectedMessageRunnable = () -> {
        bottomMessageLinearLayout.setVisibility(View.GONE);
        getServerController(0).startRequest(() -> {
            if (alarm != null) {
                ObrazoCore.getInstance().getBus().post(GetAlarmFormattedCommand.class.getName());
                return getServerController(0).getServiceHelper().
                        getRequest(GetAlarmFormattedCommand.class.getName(),
                                GetAlarmFormattedCommand.prepareParameters(alarm.getServerId(),
                                        GetAlarmsCommand.class.getName(),
                                        GetAlarmsCommand.prepareParameters()));
            }
            return -1L;
        });
    };

    /**
     * Delay passed to LayoutUtils together with connectedMessageRunnable.
     */
    private long connectedMessageDelay = 3000;

    /**
     * Creates the provider on the first call and stores it in the field; later calls keep the
     * existing one, and being synchronized, concurrent calls create at most one provider.
     */
    public synchronized void getConnectivityProvider() {
        if (connectivityProvider == null) {
            connectivityProvider = ConnectivityProvider.createProvider(getContext());
        }
    }
}
