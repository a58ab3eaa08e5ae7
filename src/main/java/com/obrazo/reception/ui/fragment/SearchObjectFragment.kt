/*
 * Searches central objects as the user types and lists them in a pull-to-refresh list; tapping a
 * row opens an information-request dialog whose confirmation is sent through the view model. The
 * returned alarm id is kept in serverRequestedAlarmId, saved across recreation, and used to open
 * an alarm screen. On the legacy path that id is read later, when the GetAlarmsCommand result
 * reaches onServiceResult; otherwise AlarmActivity starts at once. Views are built in
 * onActivityCreated, which must run before onStart attaches the refresh, click and dialog
 * listeners.
 */
package com.obrazo.reception.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralObject
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.SearchObjectsViewModel
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.GetAlarmsCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.ui.activity.AlarmActivity
import com.obrazo.reception.ui.activity.LegacyAlarmActivity
import com.obrazo.reception.ui.adapter.OnItemClickListener
import com.obrazo.reception.ui.adapter.SearchObjectsAdapter
import com.obrazo.reception.ui.dialog.InformationRequestDialogFragment
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration
import com.obrazo.reception.util.showErrorAlert
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Server controllers are reached by index: 0 is SearchObjectServerController and 1 is
 * SearchObjectRequestServerController, in the order initServerControllers adds them.
 */
class SearchObjectFragment : BaseServerControllerFragment(), InformationRequestDialogFragment.OnInformationRequestDialogListener {

    private val viewModel by viewModel<SearchObjectsViewModel>()

    /**
     * Holds the latest adapter-update coroutine so that updateUI can cancel the previous one
     * before it starts a new one.
     */
    private var updateJob: Job? = null
    /**
     * Server-side alarm id returned by the information request; the GetAlarmsCommand result
     * handler reads it to find the local alarm to open.
     */
    private var serverRequestedAlarmId: String? = null
    /**
     * Saved as -1 when null, so after recreation it reads back as -1 rather than null.
     */
    private var alarmsRequestId: Long? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var searchObjectsAdapter: SearchObjectsAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var searchEditText: EditText? = null


    companion object {

        @JvmStatic
        fun newInstance(): SearchObjectFragment {
            return SearchObjectFragment()
        }

        const val SERVER_REQUESTED_ALARM_ID = "SERVER_REQUESTED_ALARM_ID"
        const val ALARMS_REQUEST_ID = "ALARMS_REQUEST_ID"
        const val INFORMATION_REQUEST_DIALOG = "INFORMATION_REQUEST_DIALOG"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SERVER_REQUESTED_ALARM_ID, serverRequestedAlarmId)
        // A Bundle cannot hold a null Long, so -1 marks "no request".
        outState.putLong(ALARMS_REQUEST_ID, alarmsRequestId ?: -1)
    }

    override fun onStart() {
        super.onStart()
        // The double-bang calls depend on initViews having already created the layout and the
        // adapter in onActivityCreated.
        swipeRefreshLayout!!.setOnRefreshListener { doSearch() }
        searchObjectsAdapter!!.setItemClickListener(objectsClickListener)

        // A dialog that is already showing under this tag gets this fragment as its listener
        // again, so that its confirmation still reaches onAlarmSelected.
        val fragment =
            childFragmentManager.findFragmentByTag(INFORMATION_REQUEST_DIALOG)
        if (fragment != null && fragment is InformationRequestDialogFragment) {
            fragment.setInformationRequestDialogListener(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Listeners are detached while the fragment is stopped, so a refresh or a row tap cannot
        // start a search or open a dialog then.
        swipeRefreshLayout!!.setOnRefreshListener(null)
        searchObjectsAdapter!!.setItemClickListener(null)
        val fragment = childFragmentManager.findFragmentByTag(INFORMATION_REQUEST_DIALOG)
        if (fragment != null && fragment is InformationRequestDialogFragment) {
            fragment.setInformationRequestDialogListener(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            serverRequestedAlarmId = savedInstanceState.getString(SERVER_REQUESTED_ALARM_ID)
            alarmsRequestId = savedInstanceState.getLong(ALARMS_REQUEST_ID, -1)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is closed only when the search field holds focus.
        hideKeyboard(requireActivity(), searchEditText!!)
    }

    fun hideKeyboard(activity: Activity, view: View) {
        val currentFocus = activity.currentFocus
        // Compares view ids rather than instances, so any focused view that shares the search
        // field's id also qualifies.
        if(currentFocus != null &&currentFocus.id == view.id) {
            view.clearFocus()
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_object, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews looks up these same views again, so these assignments are replaced a moment
        // later.
        recyclerView = view.findViewById(R.id.itemsRecyclerView)

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)

    }

    private fun initViews() {
        swipeRefreshLayout =
            requireView().findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout!!.isNestedScrollingEnabled = true
        swipeRefreshLayout!!.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.primary)
        )
        // The adapter starts empty and with no click listener; onStart installs the listener.
        searchObjectsAdapter = SearchObjectsAdapter(requireContext(), ArrayList(), null)

        recyclerView = requireView().findViewById(R.id.itemsRecyclerView)
        recyclerView!!.adapter = searchObjectsAdapter
        recyclerView!!.setHasFixedSize(false)
        recyclerView!!.itemAnimator = DefaultItemAnimator()

        val layoutManager = LinearLayoutManager(recyclerView!!.context)
        layoutManager.isSmoothScrollbarEnabled = true
        recyclerView!!.layoutManager = layoutManager

        recyclerView!!.addItemDecoration(
            RecyclerViewDividerItemDecoration(
                recyclerView!!.context,
                R.drawable.line_divider_alarms_list
            )
        )

        // The double-bang throws if the TextInputLayout has no edit text.
        searchEditText = requireView().findViewById<TextInputLayout>(R.id.searchInputLayout).editText!!

        // Each emission waits until 300 ms pass with no typing. Empty or short blank text clears
        // the list; for example "" calls updateUI(null). Longer blank text and all non-blank text
        // go to doSearch, which ignores anything under two characters, so "a" leaves the list
        // unchanged.
        searchEditText?.textChanges()?.debounce(300)
            ?.onEach{
                if (it.isNullOrBlank()){
                    if(it!!.length < 2)
                        updateUI(null)
                    else
                        doSearch(it.toString())
                } else
                    doSearch(it.toString())
                }
            ?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    // Emits the current text of the field and then every change of it
    fun EditText.textChanges(): Flow<CharSequence?> {
        // The listener is removed in awaitClose once the collector is cancelled, which happens
        // when the view lifecycle scope ends.
        return callbackFlow<CharSequence?> {
            val listener = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    trySend(s)
                }
            }
            addTextChangedListener(listener)
            awaitClose { removeTextChangedListener(listener) }
        }
        .onStart { emit(this@textChanges.text) }
    }

    private fun doSearch(query: String? = null) {

        // Elvis binds tighter than "<", so this reads (query length or 0) < 2. The search is
        // skipped only if both the argument and the field text are under two characters; a refresh
        // with no argument therefore searches the field text.
        if(query?.length ?: 0 < 2 && searchEditText!!.text.toString().length < 2 ){  //  Search can be started only after at least two symbols have been typed
            showSwipeProgress(false)
            return
        }

        // The alert appears only when the job ended with an exception and the view model also
        // holds an error. A failure with no stored error falls through to the list update, as long
        // as the view still exists.
        viewModel.searchObjects(query ?: searchEditText!!.text.toString()).invokeOnCompletion {
            if (it != null && viewModel.error.value != null){
                getServerController(0).showErrorAlert(
                    getString(R.string.failure_search_objects),
                    "ERROR_DIALOG_GENERAL",
                    true)

                viewModel.clearViewState()
            } else if(view != null) {
                // A null value from the view model reaches updateUI, which shows it as an empty
                // list.
                updateUI(viewModel.getObjects().value as ArrayList<SdkCentralObject>?)
            }
            // The spinner is stopped in every outcome.
            showSwipeProgress(false)
        }
    }

    /**
     * The order of these two calls fixes the indexes 0 and 1 that the rest of the fragment uses.
     */
    override fun initServerControllers(savedInstanceState: Bundle?) {
        addServerController(
            SearchObjectServerController(
                this,
                activity,
                ObrazoCore.getInstance().serviceHelper,
                parentFragmentManager
            )
        )
        addServerController(
            SearchObjectRequestServerController(
                this,
                activity,
                ObrazoCore.getInstance().serviceHelper,
                parentFragmentManager
            )
        )
    }

    /**
     * Posting to the view makes the change on the UI thread, which lets completion handlers call
     * this.
     */
    internal fun showSwipeProgress(isShow: Boolean){ swipeRefreshLayout!!.post { swipeRefreshLayout!!.isRefreshing = isShow } }

    private fun updateUI(results: ArrayList<SdkCentralObject>?) {

        // Cancelling first means that, of overlapping calls, only the newest launch is left
        // running to update the adapter.
        updateJob?.cancel()

        updateJob = viewLifecycleOwner.lifecycleScope.launch {
            searchObjectsAdapter?.updateSearchResults(results ?: ArrayList())
        }
    }

    override fun onServiceResult(
        requestId: Long,
        requestIntent: Intent,
        resultCode: Int,
        resultData: Bundle?,
        nestedRequestId: Long
    ) {

        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId)
        // This string is the same class name that doSendInformationRequest passes as the
        // GetAlarmsCommand request, which ties the result to that request.
        if (TextUtils.equals("com.obrazo.reception.command.GetAlarmsCommand", requestIntent.action))
            handleGetAlarmsCommandResult(resultCode, resultData)
    }

    private fun handleGetAlarmsCommandResult(resultCode: Int, resultData: Bundle?) {

        // The request is ended and the spinner stopped before the result code is checked, so this
        // happens for every code.
        getServerController(1).endRequest()
        showSwipeProgress(false)

        // Code -1 reports an error through controller 1, and code 0 is success; any other code
        // does nothing more.
        when(resultCode){
           -1 -> {
                getServerController(1).endRequest()

                getServerController(1).handleServerError(
                    resultData,
                    getString(R.string.failure_get_alarms_error_code),
                    getString(R.string.failure_get_alarms),
                    getString(R.string.failure_parse_get_alarms),
                    getString(R.string.failure_storage_get_alarms))
           }

         0 -> {
                // On success the alarm is looked up locally by its server id. If no alarm is
                // found, or no id was recorded, no screen opens.
                if (serverRequestedAlarmId != null) {
                    val alarm =
                        ObrazoCore.getInstance().repository.getAlarmByServerId(serverRequestedAlarmId!!)
                    if (alarm != null) {
                        if (BusinessLogicRules.isLegacyXmlAlarm()) {
                            LegacyAlarmActivity.start(requireContext(), alarm.id)
                        } else {
                            AlarmActivity.start(requireContext(), alarm.id)
                        }
                        showSwipeProgress(false)
                    }
                }
            }
        }
    }

    ///////////////////  UI user action handlers

    private val objectsClickListener = object : OnItemClickListener{
        // The tapped row's userId goes to the dialog, and the dialog is tagged so that onStart,
        // onStop and onAlarmSelected can recognise it.
        override fun onItemClick(view: View?, position: Int) {
            val item: SdkCentralObject = searchObjectsAdapter!!.getItem(position)
            val dialogFragment = InformationRequestDialogFragment.newInstance(item.userId, INFORMATION_REQUEST_DIALOG, R.style.AppTheme_AlertDialogTheme)
            dialogFragment.setInformationRequestDialogListener(this@SearchObjectFragment)
            dialogFragment.show(childFragmentManager, INFORMATION_REQUEST_DIALOG)
        }
    }

    /**
     * Callbacks from dialogs with other tags are ignored.
     */
    override fun onAlarmSelected(userId: String, flagId: String, message: String?, tag: String) {
        if (INFORMATION_REQUEST_DIALOG == tag)
            doSendInformationRequest(userId, flagId, message)
    }


    private fun doSendInformationRequest(objectId: String, flagId: String, message: String?) {

        getServerController(0).showProgress()

        // flagId.toInt() throws NumberFormatException if flagId is not a decimal integer.
        viewModel.sendInformationRequest(objectId, SdkCentralInformationRequest(flagId.toInt(), message)).invokeOnCompletion {
            getServerController(0).endRequest()
            if (it != null && viewModel.error.value != null){

                showSwipeProgress(false)
                this.showErrorAlert(
                    getString(R.string.failure_info_request),
                    "ERROR_DIALOG_GENERAL",
                    true)

                viewModel.clearViewState()
            } else {

                // The id is stored before the alarm fetch starts, because on the legacy path
                // handleGetAlarmsCommandResult reads it when the result arrives.
                serverRequestedAlarmId = (viewModel.getInformationRequest().value as SdkCentralInformationResponse?)?.alarmId

                if(BusinessLogicRules.isLegacyXmlAlarm()){

                    // The legacy flow goes through the command service; the alarm screen opens
                    // only once onServiceResult delivers code 0 for this command.
                    getServerController(1).serviceHelper.getRequest(
                        GetAlarmsCommand::class.java.name,
                        GetAlarmsCommand.prepareParameters()
                    )
                } else {

                    val sharedSettings = ObrazoCore.getInstance().sharedSettings
                    // The non-legacy flow loads alarms through the view model and opens
                    // AlarmActivity right away with the server id, without waiting for that load.
                    viewModel.getAlarms(false, sharedSettings.checkIfPlanningViewIsEnabled())
                    // The activity starts only while the fragment is still attached to a context.
                    context?.let { AlarmActivity.start(it, serverRequestedAlarmId) }
                }
            }
        }

    }
}
