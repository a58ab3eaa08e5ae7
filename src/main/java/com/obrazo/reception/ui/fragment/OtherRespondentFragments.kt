/*
 * Shows respondent groups in an expandable list with pull-to-refresh and opens a respondent's
 * screen when one is tapped. A load first runs two view-model requests in sequence through
 * getRespondentsData. Only when both succeed does an Rx chain take a DataHolder snapshot of the
 * view model's values on the IO scheduler. It then hands the snapshot to onLoadFinished on the
 * main thread, which fills the adapter and expands selected groups. The swipe layout must be set
 * in onCreateView and the list in onActivityCreated before onStart wires the listeners and
 * onResume starts loading.
 */
package com.obrazo.reception.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.OtherRespondentsViewModel
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.ui.activity.RespondentActivity
import com.obrazo.reception.ui.adapter.OtherRespondentsGroupsAdapter
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.showErrorAlert
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OtherRespondentFragments : BaseServerControllerFragment() {

    /**
     * Created in onActivityCreated; the list listeners and onLoadFinished dereference it with !!,
     * so they expect it to exist by then.
     */
    private var groupsAdapter : OtherRespondentsGroupsAdapter? = null
    private lateinit var groupsListView: ExpandableListView
    /**
     * While true, the next onLoadFinished expands selected groups and hides their progress wheels,
     * then clears the flag. Each refresh sets it back to true.
     */
    private var groupsRespondentsIsLoadingFirstTime: Boolean = true
    /**
     * Each onNext(true) re-runs the snapshot through an existing subscription. A new subscription
     * does not wait for an emission because startWith(true) triggers one at once.
     */
    private val loaderSubject: Subject<Boolean> = PublishSubject.create()
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val viewModel by viewModel<OtherRespondentsViewModel>()
    /**
     * Tag passed to every showErrorAlert call in this fragment, built from the runtime class name.
     */
    val errorTag: String = "${this.javaClass.name}.ERROR_DIALOG"

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores serverControllersCount.
         */
        private const val SERVER_CONTROLLERS_COUNT_KEY =
            "OtherRespondentFragments.SERVER_CONTROLLERS_COUNT_KEY"

        @JvmStatic
        fun newInstance(): OtherRespondentFragments {
            return OtherRespondentFragments()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_other_respondents, container, false)
        // Assigned here because onStart, onPause and onActivityCreated all use it.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Takes the respondent from the adapter by group and child position, logs its id and opens
        // RespondentActivity. Returning true marks the click as handled.
        groupsListView.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val respondent = groupsAdapter!!.getChild(groupPosition, childPosition)
            LOG.logInfo("onclick respondent in group; respondent.serverID:${respondent?.respondentId}",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.GENERAL,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE)
            RespondentActivity.start(requireContext(), respondent?.respondentId.toString())
            true
        }
        groupsListView.setOnGroupExpandListener { groupPosition ->
            val group = groupsAdapter!!.getGroup(groupPosition) as SdkCentralRespondentGroup
        }
        // A pull-to-refresh runs the full two-step fetch and then reloads the snapshot.
        swipeRefreshLayout.setOnRefreshListener {
            getRespondentGroups()
        }
        // If the view model is still loading when the fragment restarts, the spinner is shown
        // again.
        if (viewModel.isLoading.value) {
            showSwipeProgress(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the listeners here and setting them in onStart keeps them active only while the
        // fragment is started.
        groupsListView.setOnChildClickListener(null)
        groupsListView.setOnGroupExpandListener(null)
        swipeRefreshLayout.setOnRefreshListener(null)
    }

    override fun onResume() {
        super.onResume()
        // On every resume, once both requests succeed, a new subscription is added to disposables.
        // The subscription loads a snapshot immediately through startWith.
        getRespondentsData {
            disposables.add(
                loaderSubject
                        .startWith(true)
                        .subscribeOn(Schedulers.io())
                        .flatMap {
                            Observable.just(loadRespondentGroupsFromDb())
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { data ->
                                onLoadFinished(data)
                            },
                            {
                                LOG.logError("error in during of loading respondent groups",
                                        LogSource(LogUtils.className, LogUtils.lineNumber),
                                        LogType.GENERAL,
                                        LogUtils.threadName,
                                        LogSensitivity.NONSENSITIVE,
                                        it)
                            }
                        )
            )
        }
    }

    /**
     * On refresh, a new loader chain is subscribed only when disposables holds nothing. Otherwise
     * the existing chain is pushed with onNext, so no second subscription is added.
     */
    private fun getRespondentGroups() {
        getRespondentsData {
            if (disposables.size() == 0) {
                disposables.add(
                        loaderSubject
                                .startWith(true)
                                .subscribeOn(Schedulers.io())
                                .flatMap {
                                    Observable.just(loadRespondentGroupsFromDb())
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        { data ->
                                            onLoadFinished(data)
                                        },
                                        {
                                            LOG.logError("error in during of loading respondent groups",
                                                    LogSource(LogUtils.className, LogUtils.lineNumber),
                                                    LogType.GENERAL,
                                                    LogUtils.threadName,
                                                    LogSensitivity.NONSENSITIVE,
                                                    it)
                                        }
                                )
                )
            } else {
                loaderSubject.onNext(true)
            }
            // Re-arms the first-load pass so the refreshed data expands selected groups again.
            groupsRespondentsIsLoadingFirstTime = true
            showSwipeProgress(false)
        }
    }

    /**
     * Chains two view-model jobs: getRespondentsFromRespondentGroups, then getRespondent.
     * onRequestFinished runs only when each job completes with a null completion cause and
     * viewModel.error is still null. Any other outcome in either stage stops the chain and reports
     * the error instead.
     */
    private fun getRespondentsData(onRequestFinished: () -> Unit) {
        viewModel.getRespondentsFromRespondentGroups().invokeOnCompletion {
            // The error value is checked as well as the cause, so a job that finishes normally but
            // records an error still counts as a failure.
            if (it == null && viewModel.error.value == null) {
                viewModel.getRespondent("").invokeOnCompletion {
                    if (it == null && viewModel.error.value == null) {
                        onRequestFinished()
                    } else {
                        // An alert is shown only while the fragment is visible and attached to an
                        // activity. Otherwise only a warning is logged.
                        if (isVisible && activity != null){
                            showSwipeProgress(false)
                            // A NetworkError reason gets the no-connection text with false as the
                            // last argument. Any other reason, or an error that is not an
                            // SdkException, gets the respondent failure text with true.
                            if(viewModel.error.value is SdkException){
                                when ((viewModel.error.value as SdkException).reason) {
                                    SdkExceptionReason.NetworkError -> {
                                        this.showErrorAlert(
                                                getString(R.string.notification_error_no_connection),
                                                errorTag, false)
                                    }
                                    else -> {
                                        this.showErrorAlert(
                                                getString(R.string.failure_get_respondent),
                                                errorTag, true)
                                    }
                                }
                            }else{
                                this.showErrorAlert(
                                        getString(R.string.failure_get_respondent),
                                        errorTag, true)
                            }

                        }else{
                            LOG.logWarn("Couldn't show error message for getRespondent()",
                                    LogSource(LogUtils.className, LogUtils.lineNumber),
                                    LogType.USERINTERACTION,
                                    LogUtils.threadName,
                                    LogSensitivity.NONSENSITIVE)
                        }
                        // The view state is cleared after reporting. Otherwise the leftover error
                        // would make the check on the next attempt fail even if both jobs then
                        // succeed.
                        viewModel.clearViewState()
                    }
                }
            } else {
                // Failure of the first stage follows the same pattern as the second, but uses the
                // respondent-groups failure text.
                if (isVisible && activity != null){
                    showSwipeProgress(false)
                    if(viewModel.error.value is SdkException){
                        when ((viewModel.error.value as SdkException).reason) {
                            SdkExceptionReason.NetworkError -> {
                                this.showErrorAlert(
                                        getString(R.string.notification_error_no_connection),
                                        errorTag, false)
                            }
                            else -> {
                                this.showErrorAlert(
                                        getString(R.string.failure_get_respondent_groups),
                                        errorTag, true)
                            }
                        }
                    }else{
                        this.showErrorAlert(
                                getString(R.string.failure_get_respondent_groups),
                                errorTag, true)
                    }

                }else{
                    LOG.logWarn("Couldn't show error message for getRespondentsFromRespondentGroups",
                            LogSource(LogUtils.className, LogUtils.lineNumber),
                            LogType.USERINTERACTION,
                            LogUtils.threadName,
                            LogSensitivity.NONSENSITIVE)
                }
                // The view state is cleared here for the same reason as in the second stage.
                viewModel.clearViewState()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh indicator and its animation so it is not left spinning while paused.
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.destroyDrawingCache()
        swipeRefreshLayout.clearAnimation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // serverControllersCount comes from the base class and is saved under this fragment's key.
        outState.putInt(SERVER_CONTROLLERS_COUNT_KEY, serverControllersCount)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Groups from shared settings give an initial list, which is empty if either level is
        // missing. The respondents map starts empty and is filled later by setData.
        val otherRespondentGroupList = ObrazoCore.getInstance().sharedSettings.centralRespondentGroups?.sdkCentralRespondentGroupList?.toMutableList() ?: arrayListOf()
        val map: HashMap<Long, List<SdkCentralRespondent>> = hashMapOf()

        groupsAdapter = OtherRespondentsGroupsAdapter(requireContext(), otherRespondentGroupList, map, null, viewModel)
        // The list is looked up from the inflated view here, so groupsListView stays uninitialised
        // until this callback runs.
        groupsListView = requireView().findViewById(R.id.groupsListView)
        groupsListView.setAdapter(groupsAdapter)

        swipeRefreshLayout.isNestedScrollingEnabled = true
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.primary))
    }

    /**
     * Finds the group row whose tag equals the group id string and sets its progress_wheel
     * visibility. It returns without change if no such row is currently in the list's view
     * hierarchy.
     */
    private fun updateProgressBar(respondentGroupId: String, visibleFlag: Int) {
        val firstChild = groupsListView.findViewWithTag<View>(respondentGroupId) ?: return
        val progressBar = firstChild.findViewById<ProgressBar>(R.id.progress_wheel)
        progressBar.visibility = visibleFlag
    }

    /**
     * Pushes the snapshot into the adapter, then posts the expansion pass so it runs after the
     * list has handled the new data. For groups [A selected, B], only index 0 is expanded, and the
     * wheels for both A and B are set to GONE.
     */
    fun onLoadFinished(data: DataHolder) {
        groupsAdapter!!.setData(data.respondentGroups, data.respondents, data.respondent)
        groupsListView.post {
            if (groupsRespondentsIsLoadingFirstTime) {
                groupsRespondentsIsLoadingFirstTime = false
                for (i in 0 until data.respondentGroups!!.size) {
                    val group = data.respondentGroups!![i]
                    if (group.isSelected) {
                        groupsListView.expandGroup(i, false)
                    }
                    updateProgressBar(group.respondentGroupId.toString(), View.GONE)
                }
            }
        }
        // Hides the spinner after every load, including loads pushed through loaderSubject.
        showSwipeProgress(false)
    }

    fun showSwipeProgress(isShow: Boolean){
        // Posting defers the change to the layout's message queue, so callers from completion
        // handlers and lifecycle methods all apply it on the main thread.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing = isShow
        }
    }

    /**
     * One snapshot of the view model's groups, per-group respondent lists keyed by Long, and the
     * single respondent.
     */
    class DataHolder {
        var respondentGroups: List<SdkCentralRespondentGroup>? = null
        var respondents: HashMap<Long, List<SdkCentralRespondent>> = HashMap()
        var respondent: SdkCentralRespondent? = null
    }

    /**
     * Reads the view model's current values rather than a database. The group list is copied with
     * toList, and a null respondents map becomes an empty HashMap. Otherwise the view model's own
     * map instance is kept.
     */
    fun loadRespondentGroupsFromDb(): DataHolder {
        val data = DataHolder()
        data.respondentGroups = viewModel.respondentGroups.value?.toList()
        data.respondents = viewModel.respondents.value ?: HashMap()
        data.respondent = viewModel.respondent.value
        return data
    }

}
