/*
 * Shows one tab's alarms, loaded from the local repository on a background thread and re-sorted
 * and re-filtered on every reload. Each reload starts with a true value pushed into loaderSubject:
 * once on every resume, and again on scheduled-tab selection, sort changes, a successful
 * GetAlarmsCommand, or push/remove alarm results. Pull-to-refresh asks the server, through server
 * controller 0, to fetch alarms, and a successful result triggers a reload from the database. For
 * the my-and-not-responded tab, alarms are grouped by category and shown under section headers.
 * The lifecycle order matters: onCreate reads the tab, onCreateView picks the layout,
 * onActivityCreated builds the adapters, onStart attaches listeners and onResume subscribes the
 * loader.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.HandlePushAlarmCommand;
import com.obrazo.reception.command.RemoveAlarmCommand;
import com.obrazo.reception.core.LegacyAlarmActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.SortType;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.adapter.AlarmsFragmentPagerAdapter;
import com.obrazo.reception.ui.adapter.AlarmsRecyclerAdapter;
import com.obrazo.reception.ui.adapter.ListSectionedAdapter;
import com.obrazo.reception.ui.dialog.ScanningBeaconDialogFragment;
import com.obrazo.reception.ui.dialog.SortOptionsDialogFragment;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;
import com.obrazo.reception.util.LogUtils;

import commandexecutorservice.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Acts as the receiver for service results and for the sort dialog's selection, so both reach this
 * instance directly.
 */
public class LegacyAlarmsListFragment extends BaseServerControllerFragment implements ServiceHelper.OnServiceResultListener, SortOptionsDialogFragment.OnSortOptionsDialogListener {

    /**
     * Argument key under which newInstance stores the tab and onCreate reads it back.
     */
    public static final String ALARM_TAB = "ALARM_TAB";
    /**
     * Compared ignoring case with the ALARMLISTALLOWSORT app setting's default value to decide
     * whether the sort menu item is removed.
     */
    public static final String FALSE = "false";

    /**
     * One tag is used to show the sort dialog, to find it again in onStart/onStop, and to filter
     * callbacks in onSelectionOption.
     */
    private static final String TAG_SORT_OPTIONS_DIALOG = "TAG_SORT_OPTIONS_DIALOG";

    private SwipeRefreshLayout swipeRefreshLayout;

    private AlarmsRecyclerAdapter alarmsRecyclerAdapter;
    private ListSectionedAdapter listSectionedRecyclerAdapter;
    private TextView emptyListTextView;
    private RecyclerView recyclerView;

    /**
     * When null, the loader fetches every alarm rather than one category set, and the comparator
     * treats it like a non-deactivated tab.
     */
    private AlarmsFragmentPagerAdapter.AlarmsTab alarmsTab;

    private Repository repository;

    private AlarmComparator alarmComparator;

    private UserSettings userSettings;

    private TabLayout tabLayoutScheduledAlarms;
    /**
     * Set in onCreateView and read by getAlarmDate and the comparator, which also run during
     * background sorting.
     */
    private boolean isShowingPlanningAlarmsEnabled;

    /**
     * Each true emitted here causes one reload, but only while the onResume subscription is alive;
     * a PublishSubject does not replay, so values emitted with no subscriber are lost.
     */
    private Subject<Boolean> loaderSubject;

    @Inject
    LegacyAlarmActivityRouter legacyAlarmActivityRouter;

    /**
     * The comparator and subject are created once per fragment instance, so they outlive view
     * recreation.
     */
    public LegacyAlarmsListFragment() {
        alarmComparator = new AlarmComparator();
        loaderSubject = PublishSubject.create();
    }

    /**
     * The tab is stored as a serializable argument so the framework restores it when it recreates
     * the fragment.
     */
    public static LegacyAlarmsListFragment newInstance(AlarmsFragmentPagerAdapter.AlarmsTab alarmsTab) {
        final LegacyAlarmsListFragment fragment = new LegacyAlarmsListFragment();

        final Bundle args = new Bundle();
        args.putSerializable(ALARM_TAB, alarmsTab);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Picks the date an alarm is ordered by: deactivated alarms use their deactivation time,
     * others use the planned time when the planning view is on and a planned time exists,
     * otherwise the server alarm time. The result can be null, which every caller checks.
     */
    private Date getAlarmDate(Alarm alarm) {
        Date alarmDate;

        AlarmCategory alarmCategory = AlarmCategory.fromInteger(alarm.getCategory());
        if (alarmCategory == AlarmCategory.AlarmDeactivated) {
            alarmDate = alarm.getDeactivatedAlarmTime();
        } else {
            if (isShowingPlanningAlarmsEnabled && alarm.getPlannedTime() != null) {
                alarmDate = alarm.getPlannedTime();
            } else {
                alarmDate = alarm.getServerAlarmTime();
            }
        }

        return alarmDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before the click listener uses legacyAlarmActivityRouter.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);

        // Relies on the arguments set by newInstance; a fragment created without them gets null
        // from getArguments() here.
        alarmsTab = (AlarmsFragmentPagerAdapter.AlarmsTab) getArguments().get(ALARM_TAB);

        repository = ObrazoCore.getInstance().getRepository();
        setHasOptionsMenu(true);

        userSettings = ObrazoCore.getInstance().getUserSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-read on every view creation; only the scheduled layout is expected to hold
        // tabsScheduled, so tabLayoutScheduledAlarms may be null and later code checks for that.
        isShowingPlanningAlarmsEnabled = ObrazoCore.getInstance().getSharedSettings().checkIfPlanningViewIsEnabled();
        View view = inflater.inflate(isShowingPlanningAlarmsEnabled ? R.layout.fragment_alarms_scheduled_list : R.layout.fragment_alarms_list, container, false);
        tabLayoutScheduledAlarms = view.findViewById(R.id.tabsScheduled);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because initViews needs both getView() and the context, and it must finish
        // before onStart uses the adapter and the refresh layout.
        this.initViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any running refresh spinner so it is not left spinning when the fragment comes
        // back.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);

            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startWith(true) makes every resume load at once. The first flatMap maps the selected
        // scheduled tab to a mode, the io step builds a fresh AlarmsLoader and queries the
        // database, and the result returns to the main thread for onLoadFinished. An error is
        // logged, and by Rx rules it ends this subscription, so no further reloads happen until
        // the next resume.
        disposables.add(
            loaderSubject
                .startWith(true)
                .doOnNext((arg) ->
                    LOG.logInfo("loaderSubject start",
                    new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()),
                    LogType.GENERAL,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE)
                )
                .doOnDispose(() ->
                    LOG.logInfo("loaderSubject dispose",
                        new LogSource(LogUtils.getClassName(),
                        LogUtils.getLineNumber()),
                        LogType.GENERAL,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE)
                )
                .doOnComplete(() ->
                    LOG.logInfo("loaderSubject onComplete",
                    new LogSource(LogUtils.getClassName(),
                    LogUtils.getLineNumber()),
                    LogType.GENERAL,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE)
                )
                .flatMap(arg -> {
                    // Tab position 0 gives All, 1 gives Scheduled, and any other position gives
                    // Unscheduled; with no scheduled tab layout the mode stays All.
                    AlarmsScheduledMode scheduledMode = AlarmsScheduledMode.All;
                    if (tabLayoutScheduledAlarms != null) {
                        if (tabLayoutScheduledAlarms.getSelectedTabPosition() == 0) {
                            scheduledMode = AlarmsScheduledMode.All;
                        } else if (tabLayoutScheduledAlarms.getSelectedTabPosition() == 1) {
                            scheduledMode = AlarmsScheduledMode.Scheduled;
                        } else {
                            scheduledMode = AlarmsScheduledMode.Unscheduled;
                        }
                    }
                    return Observable.just(scheduledMode);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(scheduledMode -> Observable.just(new AlarmsLoader(alarmsTab, repository, alarmComparator, userSettings, scheduledMode).getData()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data ->
                        onLoadFinished(data), (e) ->
                        LOG.logError("error in during of loading alarms",
                            new LogSource(LogUtils.getClassName(),
                            LogUtils.getLineNumber()),
                            LogType.GENERAL,
                            LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE,e)
                )
        );
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pull-to-refresh goes to getAlarms, which asks the server rather than only the database.
        swipeRefreshLayout.setOnRefreshListener(this::getAlarms);
        alarmsRecyclerAdapter.setItemClickListener(alarmsClickListener);

        // A sort dialog restored by the child fragment manager is found by its tag and gets this
        // fragment as its listener again.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_SORT_OPTIONS_DIALOG);
        if (fragment != null) {
            ((SortOptionsDialogFragment) fragment).setSortOptionsDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Listeners are detached while stopped so refreshes, item clicks and dialog selections do
        // not reach a stopped fragment; onStart attaches them again.
        swipeRefreshLayout.setOnRefreshListener(null);
        alarmsRecyclerAdapter.setItemClickListener(null);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_SORT_OPTIONS_DIALOG);
        if (fragment != null) {
            ((SortOptionsDialogFragment) fragment).setSortOptionsDialogListener(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Server controller 0 wraps the GetAlarmsCommand request; the outcome returns through
     * onServiceResult, which reloads on success and calls endRequest.
     */
    private void getAlarms() {
        getServerController(0).startRequest(() ->
                getServerController(0).getServiceHelper().getRequest(GetAlarmsCommand.class.getName(), GetAlarmsCommand.prepareParameters()));
    }

    /**
     * Posted to the view's queue so the spinner change runs on the UI thread after any pending
     * layout, whichever thread calls the progress callbacks.
     */
    private void showSwipeProgress(final boolean isVisible) {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(isVisible));
    }

    /**
     * Builds the list UI. For the my-and-not-responded tab, a sectioned adapter wraps the alarms
     * adapter and is the one set on the RecyclerView; other tabs use the alarms adapter directly.
     */
    private void initViews() {
        final Context context = getContext();
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.primary));

        // Starts with an empty list until the first load delivers data.
        alarmsRecyclerAdapter = new AlarmsRecyclerAdapter(getContext(), new ArrayList<>(), null, isShowingPlanningAlarmsEnabled);
        if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded) {
            listSectionedRecyclerAdapter = new ListSectionedAdapter(context, R.layout.respondent_list_section, R.id.section_text, alarmsRecyclerAdapter);
        }

        emptyListTextView = getView().findViewById(R.id.emptyListTextView);
        recyclerView = getView().findViewById(R.id.itemsRecyclerView);
        recyclerView.setAdapter(getRecycleViewAdapter());
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(context, R.drawable.line_divider_alarms_list));

        // Earlier listeners are cleared so a single tab selection triggers only one reload.
        if (tabLayoutScheduledAlarms != null) {
            tabLayoutScheduledAlarms.clearOnTabSelectedListeners();
            tabLayoutScheduledAlarms.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Pushes a reload; the loader's flatMap then reads the newly selected tab
                    // position.
                    loaderSubject.onNext(true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * Dispatches on the intent action, since this listener receives results for several commands.
     */
    @Override
    public void onServiceResult(long requestId, Intent intent, int resultCode, Bundle resultData, long elapsedTimeInMs) {
        super.onServiceResult(requestId, intent, resultCode, resultData, elapsedTimeInMs);

        if(TextUtils.equals(GetAlarmsCommand.class.getName(), intent.getAction())) {
            switch (resultCode) {
                // Result code 0 reloads from the database. Result code -1 shows an error only when
                // the request id matches the request controller 0 is tracking, so results for
                // other requests show nothing.
                case 0:
                    loaderSubject.onNext(true);
                    break;
                case -1:
                    if (requestId == getServerController(0).getRequestId()) {
                        getServerController(0).handleServerError(resultData,
                                getString(R.string.failure_get_alarms_error_code),
                                getString(R.string.failure_get_alarms),
                                getString(R.string.failure_parse_get_alarms),
                                getString(R.string.failure_storage_get_alarms));
                    }
                    break;
            }
            // Called for every GetAlarmsCommand result code, which lets the controller finish its
            // request and hide progress.
            getServerController(0).endRequest();
        } else if(TextUtils.equals(HandlePushAlarmCommand.class.getName(), intent.getAction())) {
            // A handled push alarm or a removed alarm has changed the stored alarms, so the list
            // is reloaded.
            loaderSubject.onNext(true);
        } else if(TextUtils.equals(RemoveAlarmCommand.class.getName(), intent.getAction())) {
            loaderSubject.onNext(true);
        }
    }

    /**
     * Runs on the main thread with the loader's output. It toggles the empty-list text and, for
     * the sectioned tab, puts a header at the first alarm of each category.
     */
    private void onLoadFinished(List<Alarm> data) {
        LOG.logDebug("onLoadFinished, size:"+ data.size(),
            new LogSource(LogUtils.getClassName(),
            LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE);

        if (data.isEmpty()) {
            emptyListTextView.setVisibility(View.VISIBLE);
        } else {
            emptyListTextView.setVisibility(View.GONE);
        }

        if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded) {
            alarmsRecyclerAdapter.setAlarmsList(data);

            final List<ListSectionedAdapter.Section> sections = new ArrayList<>();
            // These positions are valid headers only because getData returns assigned, then not
            // responded, then my alarms. For example, [A, A, N, M, M] gives sections at 0, 2 and
            // 3, and a missing category gives -1, so no section is added for it.
            int assignedAlarmsPosition = getIndexOfFirstAlarmWithCategory(data, AlarmCategory.AlarmAssigned);
            int notRespondedAlarmsPosition = getIndexOfFirstAlarmWithCategory(data, AlarmCategory.AlarmNotResponded);
            int myAlarmsPosition = getIndexOfFirstAlarmWithCategory(data, AlarmCategory.AlarmMyResponsibility);

            if (assignedAlarmsPosition >= 0) {
                sections.add(new ListSectionedAdapter.Section(assignedAlarmsPosition, getString(R.string.alarms_assigned),
                        ContextCompat.getColor(getContext(), R.color.primary_assigned_alarm_5)));
            }
            if (notRespondedAlarmsPosition >= 0) {
                sections.add(new ListSectionedAdapter.Section(notRespondedAlarmsPosition, getString(R.string.alarms_not_responded),
                        ContextCompat.getColor(getContext(), R.color.primary_not_responded_alarm_5)));
            }
            if (myAlarmsPosition >= 0) {
                sections.add(new ListSectionedAdapter.Section(myAlarmsPosition, getString(R.string.alarms_my),
                        ContextCompat.getColor(getContext(), R.color.primary_my_alarm_5)));
            }

            // An array of exactly the list's size is filled in place by toArray.
            final ListSectionedAdapter.Section[] dummy = new ListSectionedAdapter.Section[sections.size()];
            listSectionedRecyclerAdapter.setSections(sections.toArray(dummy));
        } else {
            alarmsRecyclerAdapter.setAlarmsList(data);
        }
    }

    /**
     * A linear scan that returns the index of the first alarm with the category's integer value,
     * or -1 when none matches or the list is empty.
     */
    private int getIndexOfFirstAlarmWithCategory(List<Alarm> alarms, AlarmCategory alarmCategory) {
        int category = alarmCategory.getValue();
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getCategory() == category) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The adapter returned here must be the one that receives the data;
     * listSectionedRecyclerAdapter exists only for the my-and-not-responded tab.
     */
    private RecyclerView.Adapter getRecycleViewAdapter() {
        if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded)
            return listSectionedRecyclerAdapter;

        return alarmsRecyclerAdapter;
    }

    /**
     * Registers a single controller with id 0, the one used by getAlarms and onServiceResult; its
     * progress callbacks drive the swipe spinner.
     */
    @Override
    public void initServerControllers(Bundle savedInstanceState) {
        addServerController(new ServerController(getActivity(), ObrazoCore.getInstance().getServiceHelper(),
                getParentFragmentManager(), 0, this) {

            @Override
            public void showProgress() {
                showSwipeProgress(true);
            }

            @Override
            public void hideProgress() {
                showSwipeProgress(false);
            }
        });
    }

    @Override
    public void onSelectionOption(int position, boolean asc, final String tag) {
        // Only selections from this fragment's sort dialog are handled. The settings are saved
        // before the reload because the next AlarmsLoader reads the order and sort type from them.
        if (TextUtils.equals(tag, TAG_SORT_OPTIONS_DIALOG)) {
            userSettings.saveSortOrderAsc(asc);
            userSettings.saveSelectedSortType(position);

            ObrazoCore.getInstance().getUserSettings().saveSelectedSortType(position);
            loaderSubject.onNext(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // In Room operating mode no menu items are added at all.
        if (BusinessLogicRules.getSupportedOperatingMode() != OperatingMode.Room) {
            inflater.inflate(R.menu.menu_alarm_list, menu);

            // The sort item is hidden only when this setting exists and its default value is
            // "false" in any letter case; a missing setting keeps sorting available.
            AppSetting alarmListAllowSort = userSettings.getAppSetting("ALARMLISTALLOWSORT");
            if (alarmListAllowSort != null
                    && alarmListAllowSort.getDefaultValue() != null
                    && alarmListAllowSort.getDefaultValue().equalsIgnoreCase(FALSE)) {
                menu.removeItem(R.id.menu_sort);
            }

            final String beaconUUID = BusinessLogicRules.getBeaconUUID();
            // The beacon scan item is offered only when a beacon UUID is configured.
            if (TextUtils.isEmpty(beaconUUID)) {
                menu.removeItem(R.id.menu_scan_beacon);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for handled items and false otherwise, so other handlers can process the
        // rest.
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_sort:
                onSortMenuItemSelected();
                return true;
            case R.id.menu_scan_beacon:
                onScanBeaconMenuItemSelected();
                return true;
        }

        return false;
    }

    private void onSortMenuItemSelected() {
        // The index of each label is saved as the sort type and later converted by
        // SortType.fromInteger in getData, so this order must match that mapping.
        ArrayList<String> values = new ArrayList<>(3);
        values.add(getString(R.string.sort_by_priority));
        values.add(getString(R.string.sort_by_alarm_time));
        values.add(getString(R.string.sort_alphabetically));

        // The dialog opens with the saved direction and sort type preselected.
        boolean asc = userSettings.getSortOrderAsc();

        SortOptionsDialogFragment fragment = SortOptionsDialogFragment.newInstance(getString(R.string.sort_menu_option),
                values, R.style.AppTheme_AlertDialogTheme, userSettings.getSelectedSortType(), asc, TAG_SORT_OPTIONS_DIALOG);
        // The listener is set now for this showing; after recreation onStart sets it again.
        fragment.setSortOptionsDialogListener(this);
        fragment.show(getChildFragmentManager(), TAG_SORT_OPTIONS_DIALOG);
    }

    private void onScanBeaconMenuItemSelected() {
        // Shown through the parent fragment manager under its class name as tag.
        ScanningBeaconDialogFragment.newInstance().show(getParentFragmentManager(), ScanningBeaconDialogFragment.class.getCanonicalName());
    }

    /**
     * In Room mode a click opens the alarm screen directly. Otherwise the unlock setting decides:
     * SharedKey posts an event on the bus carrying the alarm id for the unlock flow to handle,
     * NotAllowed does nothing, and any other mode opens the alarm screen directly.
     */
    private final AlarmsRecyclerAdapter.OnAlarmItemClickListener alarmsClickListener = new AlarmsRecyclerAdapter.OnAlarmItemClickListener() {

        @Override
        public void onItemClick(final Alarm alarm) {
            if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                final Intent alarmActivityIntent = legacyAlarmActivityRouter.prepareStartIntent(getActivity(), alarm.getId());
                getActivity().startActivity(alarmActivityIntent);
            } else {
                UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();

                if (unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey) {
                    ObrazoCore appObrazoCore = ObrazoCore.getInstance();
                    MainActivity.ActionCanRequireUnlockData eventData =
                            new MainActivity.ActionCanRequireUnlockData(MainActivity.ActionCanRequireUnlock.OpenAlarmDetails, alarm.getId());
                    appObrazoCore.getBus().post(eventData);
                } else if (unlockSetting.getMode() != UnlockSetting.UnlockMode.NotAllowed) {
                    final Intent alarmActivityIntent = legacyAlarmActivityRouter.prepareStartIntent(getActivity(), alarm.getId());
                    getActivity().startActivity(alarmActivityIntent);
                }
            }
        }
    };

    /**
     * Static, so it holds no fragment reference itself; it runs on the io thread, and only the
     * comparator reaches back into fragment state.
     */
    private static final class AlarmsLoader {
        final AlarmsFragmentPagerAdapter.AlarmsTab alarmsTab;
        final Repository repository;
        final AlarmComparator alarmComparator;
        final UserSettings userSettings;
        final AlarmsScheduledMode scheduledMode;

        AlarmsLoader(
                AlarmsFragmentPagerAdapter.AlarmsTab alarmsTab,
                Repository repository,
                AlarmComparator alarmComparator,
                UserSettings userSettings,
                AlarmsScheduledMode scheduledMode) {
            this.alarmsTab = alarmsTab;
            this.repository = repository;
            this.alarmComparator = alarmComparator;
            this.userSettings = userSettings;
            this.scheduledMode = scheduledMode;
        }

        /**
         * Queries by tab (every alarm for a null tab, an empty list for an unmatched tab), filters
         * by scheduled mode, sorts with the saved settings, and, for the my-and-not-responded tab,
         * regroups by category.
         */
        public List<Alarm> getData() {
            List<Alarm> alarms;
            // load from db with categories
            if (alarmsTab == null) {
                alarms = repository.getAlarms();
            } else {
                switch (alarmsTab) {
                    case TabAlarmMyAndNotResponded:
                        alarms = repository.getAlarmsWithTypes(AlarmCategory.AlarmAssigned, AlarmCategory.AlarmNotResponded, AlarmCategory.AlarmMyResponsibility);
                        break;
                    case TabAlarmResponded:
                        alarms = repository.getAlarmsWithTypes(AlarmCategory.AlarmResponded);
                        break;
                    case TabAlarmDeactivated:
                        alarms = repository.getAlarmsWithTypes(AlarmCategory.AlarmDeactivated);
                        break;
                    default:
                        alarms = new ArrayList<>();
                        break;
                }
            }
            // Scheduled keeps only alarms with a planned time, Unscheduled keeps only those
            // without one, and All leaves the list untouched.
            if (scheduledMode == AlarmsScheduledMode.Scheduled) {
                List<Alarm> filtered = new ArrayList<Alarm>();
                for (Alarm a : alarms) {
                    if (a.getPlannedTime() != null) {
                        filtered.add(a);
                    }
                }
                alarms = filtered;
            } else if (scheduledMode == AlarmsScheduledMode.Unscheduled) {
                List<Alarm> filtered = new ArrayList<Alarm>();
                for (Alarm a : alarms) {
                    if (a.getPlannedTime() == null) {
                        filtered.add(a);
                    }
                }
                alarms = filtered;
            }

            boolean isSortOrderAsc = userSettings.getSortOrderAsc();
            int selectedSortType = userSettings.getSelectedSortType();

            // The shared comparator is configured with the saved direction and sort type right
            // before it is used.
            alarmComparator.setAsc(isSortOrderAsc);
            alarmComparator.setSortType(SortType.fromInteger(selectedSortType));
            // Sorting and grouping are skipped for a null or empty list, which is returned as it
            // is.
            if (alarms != null) {
                if (alarms.size() > 0) {
                    Collections.sort(alarms, alarmComparator);

                    // Group sorted alarms by category for tab TabAlarmMyAndNotResponded
                    if (alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmMyAndNotResponded) {
                        Map<AlarmCategory, List<Alarm>> alarmsGruped = new HashMap<>();
                        for (Alarm alarm : alarms) {
                            List<Alarm> alarmsInCategory = alarmsGruped.get(AlarmCategory.fromInteger(alarm.getCategory()));

                            if (alarmsInCategory == null) {
                                alarmsInCategory = new ArrayList<>();
                            }
                            alarmsInCategory.add(alarm);
                            alarmsGruped.put(AlarmCategory.fromInteger(alarm.getCategory()), alarmsInCategory);
                        }

                        // The same list object is cleared and refilled, so the caller receives the
                        // grouped order.
                        alarms.clear();
                        List<Alarm> groupedAlarms;
                        groupedAlarms = alarmsGruped.get(AlarmCategory.AlarmAssigned);
                        if (groupedAlarms != null) {
                            alarms.addAll(groupedAlarms);
                        }
                        groupedAlarms = alarmsGruped.get(AlarmCategory.AlarmNotResponded);
                        if (groupedAlarms != null) {
                            alarms.addAll(groupedAlarms);
                        }
                        groupedAlarms = alarmsGruped.get(AlarmCategory.AlarmMyResponsibility);
                        if (groupedAlarms != null) {
                            alarms.addAll(groupedAlarms);
                        }
                    }
                }
            }


            return alarms;
        }
    }

    /**
     * The filter chosen from the scheduled tab position in the onResume pipeline.
     */
    enum AlarmsScheduledMode {
        All,
        Scheduled,
        Unscheduled
    };
    /**
     * A non-static inner class, so it reads the fragment's planning flag and tab; asc and sortType
     * must be set before each sort, as getData does.
     */
    private class AlarmComparator implements Comparator<Alarm> {
        private boolean asc;
        private SortType sortType;

        public void setAsc(boolean asc) {
            this.asc = asc;
        }

        void setSortType(SortType sortType) {
            this.sortType = sortType;
        }

        @Override
        public int compare(Alarm a1, Alarm a2) {
            // With the planning view on, outside the deactivated tab, alarms with a planned time
            // come before all others and are ordered by getAlarmDate ascending whatever asc is.
            // Only when neither alarm has a planned time does the chosen sort type apply.
            if (isShowingPlanningAlarmsEnabled && (alarmsTab == null || alarmsTab != AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmDeactivated)) {
                if (a1.getPlannedTime() != null && a2.getPlannedTime() != null) {
                    return getAlarmDate(a1).compareTo(getAlarmDate(a2));
                } else if (a1.getPlannedTime() != null) {
                    return -1;
                } else if (a2.getPlannedTime() != null) {
                    return 1;
                }
            }
            switch (sortType) {
                case SortTypePriority: {
                    // A missing priority counts as 1. With asc, the smaller number comes first;
                    // for example, priorities 2 and 1 return 1, so the second alarm sorts first.
                    Integer a1priority = a1.getPriority() != null ? a1.getPriority() : 1;
                    Integer a2priority = a2.getPriority() != null ? a2.getPriority() : 1;
                    if (a1priority.equals(a2priority)) {
                        // Equal priorities fall back to date order ascending regardless of asc,
                        // with undated alarms placed before dated ones.
                        if (getAlarmDate(a1) != null) {
                            if (getAlarmDate(a2) != null) {
                                return getAlarmDate(a1).compareTo(getAlarmDate(a2));
                            } else {
                                return 1;
                            }
                        } else {
                            if (getAlarmDate(a2) != null) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    } else if (a1priority < a2priority) {
                        return asc ? -1 : 1;
                    } else {
                        return asc ? 1 : -1;
                    }
                }

                case SortTypeAlarmTime: {
                    // The deactivated tab orders by deactivation time directly. Alarms without one
                    // go first when ascending and last when descending.
                    if (alarmsTab != null && alarmsTab == AlarmsFragmentPagerAdapter.AlarmsTab.TabAlarmDeactivated) {
                        if (a1.getDeactivatedAlarmTime() != null) {
                            if (a2.getDeactivatedAlarmTime() != null) {
                                return asc ? a1.getDeactivatedAlarmTime().compareTo(a2.getDeactivatedAlarmTime())
                                        : a2.getDeactivatedAlarmTime().compareTo(a1.getDeactivatedAlarmTime());
                            } else {
                                return asc ? 1 : -1;
                            }
                        } else {
                            if (a2.getDeactivatedAlarmTime() != null) {
                                return asc ? -1 : 1;
                            } else {
                                return 0;
                            }
                        }
                    } else if (getAlarmDate(a1) != null) {
                        if (getAlarmDate(a2) != null) {
                            return asc ? getAlarmDate(a1).compareTo(getAlarmDate(a2))
                                    : getAlarmDate(a2).compareTo(getAlarmDate(a1));
                        } else {
                            return asc ? 1 : -1;
                        }
                    } else {
                        if (getAlarmDate(a2) != null) {
                            return asc ? -1 : 1;
                        } else {
                            return 0;
                        }
                    }
                }

                case SortTypeAlphabetically:
                    // Orders by user name with String.compareTo, so uppercase sorts before
                    // lowercase. Alarms with no user or name go first when ascending and last when
                    // descending.
                    User u1 = a1.getUser();
                    User u2 = a2.getUser();
                    if (u1 != null && u1.getName() != null) {
                        if (u2 != null && u2.getName() != null) {
                            return asc ? u1.getName().compareTo(u2.getName())
                                    : u2.getName().compareTo(u1.getName());
                        } else {
                            return asc ? 1 : -1;
                        }
                    } else {
                        if (u2 != null && u2.getName() != null) {
                            return asc ? -1 : 1;
                        } else {
                            return 0;
                        }
                    }

                default:
                    break;
            }

            // Pairs not decided above compare equal; Collections.sort is stable, so they keep
            // their query order.
            return 0;
        }
    }
}
