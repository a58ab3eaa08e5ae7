/*
 * Shows a list of respondent groups, lets the user pick some of them, and submits that choice
 * before moving on to the main screen or back to the previous one. onStart wires the refresh
 * gesture, the login button and the adapter callback, and then either schedules a delayed
 * WorkManager warning (login workflow) or fetches the groups (menu). onResume subscribes to
 * loaderSubject, which emits once on subscription and again after each successful fetch; each
 * emission copies the view model's current list into onLoadFinished. selectedIds holds the chosen
 * group ids as strings, survives recreation through the saved-state bundle, and is kept in step
 * with each group's isSelected flag to enable the login button. Submitting runs
 * setRespondentGroups, getResponseCenterMenus and getResources one after another, and stops with
 * an error alert or log at the first failing step.
 */
package com.obrazo.reception.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.SelectRespondentGroupViewModel
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.GetAlarmsCommand
import com.obrazo.reception.core.MainActivityRouter
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.ui.adapter.RespondedGroupsRecyclerAdapter
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.Utils
import com.obrazo.reception.util.showErrorAlert
import com.obrazo.reception.workmanager.NoRespondentGroupWarningWorker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.Serializable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also acts as the adapter's OnChangeStatusGroup listener, so user toggles in the list update
 * selectedIds and the login button.
 */
class SelectRespondentGroupFragment : BaseServerControllerFragment(), RespondedGroupsRecyclerAdapter.OnChangeStatusGroup {

    /**
     * Read from the arguments in onCreate. When true, onStart may schedule the warning and a
     * successful submit opens the main activity; when false, onStart fetches groups and a
     * successful submit returns to the previous screen.
     */
    @JvmField
    var calledFromLoginWorkflow: Boolean = false

    /**
     * A PublishSubject delivers only emissions made after subscription, so onResume adds
     * startWith(true) for the first load. The emitted value is ignored; each emission only
     * triggers a fresh read of viewModel.respondentGroups.
     */
    private val loaderSubject: Subject<Boolean> = PublishSubject.create()

    @Inject
    lateinit var mainActivityRouter: MainActivityRouter

    /**
     * True when onCreateView received saved state; onLoadFinished then takes selection from
     * selectedIds instead of from the loaded data, on this and every later load.
     */
    private var activityIsRecreated: Boolean = false

    /**
     * Ids are stored as strings from respondentGroupId.toString(). Set in onCreateView before any
     * other use.
     */
    private var selectedIds: ArrayList<String>? = null
    /**
     * Copy of the persisted flag, read in onStart to avoid scheduling a second warning.
     */
    private var warningTimerActive = false
    /**
     * Links the work enqueued in startNoRespondentGroupNotificationTimer to cancelAllWorkByTag in
     * attemptLoginInGroups.
     */
    private val NO_RESPONDENT_GROUP_WARNING_TAG = "NO_RESPONDENT_GROUP_WARNING_TAG"

    private lateinit var groupsRecyclerView: RecyclerView

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var buttonLogin: Button

    private lateinit var respondedGroupsRecyclerAdapter: RespondedGroupsRecyclerAdapter

    internal  val viewModel: SelectRespondentGroupViewModel by viewModel()

    /**
     * Built from the runtime class name, and passed as the first argument to every showErrorAlert
     * call in this class.
     */
    internal val errorTag = javaClass.name + ".ERROR_DIALOG"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything reads mainActivityRouter.
        ObrazoCore.getInstance().applicationComponent.inject(this)
        // requireArguments throws if no arguments were set; newInstance always sets them.
        calledFromLoginWorkflow = requireArguments().getBoolean(CALLED_FROM_LOGIN_WORKFLOW, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select_respondent_group, container, false)
        if (savedInstanceState != null) {
            // API 33 and later use the class-typed getSerializable overload; older versions use
            // the untyped one, where as? turns a value of another type into null.
            @Suppress("UNCHECKED_CAST")
            selectedIds = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(SELECTED_RESPONDED_GROUPS_IDS, java.util.ArrayList::class.java)
            } else {
                savedInstanceState.getSerializable(SELECTED_RESPONDED_GROUPS_IDS) as? java.util.ArrayList<*>
            }) as ArrayList<String>?

            activityIsRecreated = true
        } else {
            // Fresh start: the list is filled from the groups' own isSelected flags in
            // onLoadFinished.
            selectedIds = ArrayList<String>()
            activityIsRecreated = false
        }
        return view
    }

    /**
     * initViews runs here because the view exists by now, and it must finish before onStart
     * touches swipeRefreshLayout, buttonLogin and the adapter.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Listeners are set here and cleared in onStop, so callbacks only arrive while the
        // fragment is started.
        swipeRefreshLayout.setOnRefreshListener { this.getRespondentGroups() }
        buttonLogin.setOnClickListener {
            this.attemptLoginInGroups() }
        respondedGroupsRecyclerAdapter.setListener(this)
        warningTimerActive = ObrazoCore.getInstance().userSettings.notificationWarningActive
        // Three cases: login workflow with no active warning schedules one; login workflow with an
        // active warning does nothing; any menu call fetches groups. The login workflow does no
        // fetch here, so its list comes only from what the view model already holds when onResume
        // reads it.
        if (!warningTimerActive && calledFromLoginWorkflow) {
            // schedule timer to warn when no group is selected
            startNoRespondentGroupNotificationTimer()
        } else if (!calledFromLoginWorkflow) {
            // calling getRespondentGroups() only if we came from the main menu
            getRespondentGroups()
        }
    }

    private fun startNoRespondentGroupNotificationTimer() {

        // The delay is in seconds, as setInitialDelay below uses TimeUnit.SECONDS; for example 300
        // runs the worker about five minutes later unless it is cancelled first.
        val rawDelay = BusinessLogicRules.getNoRespondentGroupWarningDelay()
        if (rawDelay != -1L) {
            // -1L denotes the disabling of the feature
            LOG.logDebug("Starting noRespondentGroupWarningDelay:${rawDelay}", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)

            val updateRateSeconds = rawDelay
            // here we start the "No respondent group selected"-warning
            val notificationWork = OneTimeWorkRequest.Builder(NoRespondentGroupWarningWorker::class.java)
                .addTag(NO_RESPONDENT_GROUP_WARNING_TAG)
                .setInitialDelay(updateRateSeconds, TimeUnit.SECONDS)
                .build()

            WorkManager.getInstance(requireContext())
                .enqueue(notificationWork)
            // Persisting true makes later onStart calls skip scheduling until attemptLoginInGroups
            // clears the flag.
            ObrazoCore.getInstance().userSettings.saveNotificationWarningActive(true)
        } else {
            LOG.logDebug("No Respondent Group Warning feature is disabled, no notification scheduled", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
        }
    }

    override fun onResume() {
        super.onResume()

        // The subscription goes into the inherited disposables. On the io scheduler each emission
        // snapshots the view model list with toList, and the result is handled on the main thread.
        disposables.add(loaderSubject.startWith(true)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // A null LiveData value gives a null list, which the subscriber below turns into
                // an SdkException.
                val myList = viewModel.respondentGroups.value as java.util.ArrayList<SdkCentralRespondentGroup>?
                val list = myList?.toList()
                Observable.just(list)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // An exception thrown here is passed by RxJava's lambda subscriber to the
                    // error consumer below, where it is logged.
                    it?.let { this.onLoadFinished(it) }?:throw SdkException(
                        SdkExceptionReason.ParseResponseError,
                        "Respondent Group list cannot be null"
                    )
                },
                {
                    LOG.logError(
                        "error when loading respondent groups",
                        LogSource(LogUtils.className, LogUtils.getLineNumber()),
                        LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE,
                        it
                    )
                }
            ))
    }

    override fun onStop() {
        super.onStop()
        // Clearing the listeners here mirrors onStart and keeps callbacks from reaching a stopped
        // fragment.
        swipeRefreshLayout.setOnRefreshListener(null)
        buttonLogin.setOnClickListener(null)
        respondedGroupsRecyclerAdapter.setListener(null)
    }

    private fun initViews() {
        swipeRefreshLayout = requireView().findViewById(R.id.swipeRefreshLayout)

        swipeRefreshLayout.setNestedScrollingEnabled(true)
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.primary
            )
        )
        buttonLogin = requireView().findViewById(R.id.buttonLogin)
        // The button stays disabled until a load or toggle finds at least one selected group.
        buttonLogin.setEnabled(false)

        // Starts empty with no listener; onStart sets the listener and onLoadFinished supplies the
        // data.
        respondedGroupsRecyclerAdapter = RespondedGroupsRecyclerAdapter(context, ArrayList(), null)

        groupsRecyclerView = requireView().findViewById(R.id.groupsRecyclerView)
        groupsRecyclerView.setAdapter(respondedGroupsRecyclerAdapter)
        // Not fixed size, because each load can change the number of rows.
        groupsRecyclerView.setHasFixedSize(false)
        groupsRecyclerView.setItemAnimator(DefaultItemAnimator())

        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        layoutManager.setSmoothScrollbarEnabled(true)
        groupsRecyclerView.setLayoutManager(layoutManager)
    }

    /**
     * The coroutine job's completion handler gets a non-null cause on failure; otherwise the view
     * model's error state is checked. Only when both are clear does loaderSubject emit, so the
     * onResume chain reads the new list. Progress is hidden in every outcome.
     */
    private fun getRespondentGroups() {
        showSwipeProgress(true)

        viewModel.getRespondentGroups().invokeOnCompletion { t->
            showSwipeProgress(false)
            t?.let {
                // The alert is shown only while the fragment is visible and attached; otherwise
                // the failure is only logged.
                if (isVisible && activity != null) {
                    showErrorAlert(errorTag,  true, t, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                } else {
                    LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                }
                // Clearing the view state stops the same error from being found by the next check
                // of viewModel.error.
                viewModel.clearViewState()
            } ?: if (viewModel.error.value != null) {
                if (isVisible && activity != null) {
                    showErrorAlert(errorTag,  true, viewModel.error.value!!, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                } else {
                    LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                }
                viewModel.clearViewState()
            } else {
                loaderSubject.onNext(true)
            }
        }
    }

    /**
     * Posting to the view's queue sets isRefreshing on the UI thread, even when called from a
     * completion handler on another thread.
     */
    fun showSwipeProgress(isShow: Boolean) {
        swipeRefreshLayout.post(Runnable {swipeRefreshLayout.isRefreshing = isShow
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles item selection
        when (item.itemId) {
            R.id.menu_no_respondent_groups -> {
            }
        }
        // Every item, including menu_no_respondent_groups, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onCreateView on recreation.
        outState.putSerializable(SELECTED_RESPONDED_GROUPS_IDS, selectedIds as Serializable?)
    }

    /**
     * Callback ,
     * when selected responded groups and click on button Login
     */
    private fun attemptLoginInGroups() {
        // Logs that the pending warning is being removed before the submit starts.
        LOG.logDebug("Removing callback for No Respondent Group Warning Notification", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
        // The pending warning is cancelled before the request runs, and the persisted flag is
        // cleared with it, so a later onStart can schedule the warning again.
        WorkManager.getInstance(requireContext())
            .cancelAllWorkByTag(NO_RESPONDENT_GROUP_WARNING_TAG)
        ObrazoCore.getInstance().userSettings.saveNotificationWarningActive(false)
        // Progress stays visible through all three requests; each error branch hides it, and the
        // success branch hides it after navigating.
        showSwipeProgress(true)
        // A null list throws before any request is made; an empty list is passed on as it is,
        // though the button is disabled while nothing is selected.
        viewModel.setRespondentGroups(selectedIds?: throw Exception("Selected ids list cannot be null or empty")).invokeOnCompletion { t ->

            t?.let {
                if (isVisible && activity != null) {
                    showErrorAlert(errorTag, true, t, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                } else {
                    LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                }
                showSwipeProgress(false)
                viewModel.clearViewState()
            } ?: if (viewModel.error.value != null) {
                if (isVisible && activity != null) {
                    showErrorAlert(errorTag, true, viewModel.error.value!!, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                } else {
                    LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                }
                showSwipeProgress(false)
                viewModel.clearViewState()
            } else {

                // Cleared again once the groups are saved, so the flag is false even if something
                // set it during the request.
                ObrazoCore.getInstance().userSettings.saveNotificationWarningActive(false)
                // Menus are requested only after the groups are saved, and resources only after
                // the menus load; a failure at any step ends the chain.
                viewModel.getResponseCenterMenus().invokeOnCompletion { t ->
                    t?.let {
                        if (isVisible && activity != null) {
                            showErrorAlert(errorTag, true, t, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                        } else {
                            LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                        }
                        showSwipeProgress(false)
                        viewModel.clearViewState()
                    } ?: if (viewModel.error.value != null) {
                        if (isVisible && activity != null) {
                            showErrorAlert(errorTag, true, viewModel.error.value!!, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                        } else {
                            LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                        }
                        showSwipeProgress(false)
                        viewModel.clearViewState()
                    } else {
                        viewModel.getResources().invokeOnCompletion { r ->
                            r?.let {
                                if (isVisible && activity != null) {
                                    showErrorAlert(errorTag, true, r, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                                } else {
                                    LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                                }
                                showSwipeProgress(false)
                                viewModel.clearViewState()
                            } ?: if (viewModel.error.value != null) {
                                if (isVisible && activity != null) {
                                    showErrorAlert(errorTag, true, viewModel.error.value!!, getString(R.string.failure_parse_login_in_groups), getString(R.string.failure_login_in_groups))
                                } else {
                                    LOG.logWarn("Couldn't show error message for getRespondentGroups()", LogSource(LogUtils.className, LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                                }
                                showSwipeProgress(false)
                                viewModel.clearViewState()
                            } else {
                                // if called from the select respondent group workflow
                                if (calledFromLoginWorkflow) {
                                    // Records that groups were chosen before leaving the login
                                    // workflow.
                                    ObrazoCore.getInstance().getUserSettings()
                                            .setIsSelectRespondentGroups(true)
                                    // start the next activity (MainActivity)
                                    viewModel.sendMessage(Utils.getDeviceInfo(context))
                                    // The main activity starts and the host finishes, so Back does
                                    // not return to this screen; with no activity attached,
                                    // nothing happens.
                                    activity?.let {
                                        mainActivityRouter.startMainActivity(it)
                                        it.finish()
                                    }
                                } else {
                                    // called from the menu, so simply return to the previous screen
                                    if (BusinessLogicRules.isLegacyXmlAlarm()) {
                                        val xmlParameters = GetAlarmsCommand.prepareParameters()
                                        (ObrazoCore.getInstance().getServiceHelper()).getRequest(GetAlarmsCommand::class.java.getName(), xmlParameters)
                                    }
                                    activity?.onBackPressed()
                                }
                                showSwipeProgress(false)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * group.isSelected already holds the new state when the adapter calls this. The button is
     * enabled as soon as the scan finds a selected item; for example, with three items where only
     * the second is selected, the loop enables it and returns at i = 1.
     */
    override fun onChangeStatusGroup(group: SdkCentralRespondentGroup) {
        if (group.isSelected) {
            selectedIds!!.add(group.respondentGroupId.toString())
        } else {
            selectedIds!!.remove(group.respondentGroupId.toString())
        }

        for (i in 0..<respondedGroupsRecyclerAdapter.itemCount) {
            if (respondedGroupsRecyclerAdapter.getItem(i).isSelected) {
                buttonLogin.setEnabled(true)
                return
            }
        }
        buttonLogin.setEnabled(false)
    }

    /**
     * On recreation the saved ids override the loaded flags: saved ["7"] with loaded ids 7 and 9
     * marks 7 selected and 9 not. Otherwise selectedIds is rebuilt from the loaded flags.
     */
    private fun onLoadFinished(data: List<SdkCentralRespondentGroup>) {
        if (activityIsRecreated) {
            for (group in data) {
                group.isSelected = selectedIds!!.contains(group.respondentGroupId.toString())
            }
        } else {
            selectedIds!!.clear()
            for (group in data) {
                if (group.isSelected) {
                    selectedIds!!.add(group.respondentGroupId.toString())
                } else {
                    selectedIds!!.remove(group.respondentGroupId.toString())
                }
            }
        }

        // The button enables when at least one id is selected, whichever branch ran.
        buttonLogin.setEnabled(selectedIds!!.size > 0)
        // The adapter gets the list after the flags are set, so the rows show the final selection.
        respondedGroupsRecyclerAdapter.setGroupsList(data)
    }


    companion object {
        /**
         * Argument key read in onCreate.
         */
        private const val CALLED_FROM_LOGIN_WORKFLOW = "called_from_login_workflow"
        /**
         * Saved-state key shared by onSaveInstanceState and onCreateView.
         */
        private const val SELECTED_RESPONDED_GROUPS_IDS = "selected_responded_groups_ids"

        /**
         * Sets the arguments that onCreate reads with requireArguments.
         */
        @JvmStatic
        fun newInstance(calledFromLoginWorkflow: Boolean): SelectRespondentGroupFragment {
            val fragment = SelectRespondentGroupFragment()
            val args = Bundle()
            args.putBoolean(CALLED_FROM_LOGIN_WORKFLOW, calledFromLoginWorkflow)
            fragment.arguments = args
            return fragment
        }
    }
}
