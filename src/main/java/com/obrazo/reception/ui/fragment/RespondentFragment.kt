/*
 * Shows one respondent's details from the activity-scoped RespondentViewModel and lets the user
 * call or text them. onCreate takes a snapshot of the respondent and compares its id with the
 * shared-settings respondent to set isCurrent. onCreateView caches the recycler and control
 * layout, then onActivityCreated wires the adapter and buttons and may request CALL_PHONE. The
 * permission result, the rationale dialog callbacks and updateControlLayout together decide
 * whether the call controls are shown. The call button is enabled only while the shared Twilio
 * controller is not busy, rechecked on resume and whenever a call finishes while this fragment is
 * registered between onStart and onStop.
 */
package com.obrazo.reception.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.RespondentViewModel
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.twilio.TwilioController
import com.obrazo.reception.ui.adapter.RespondentDetailsRecyclerAdapter
import com.obrazo.reception.ui.dialog.MessageDialogFragment
import com.obrazo.reception.ui.events.ShowMapEvent
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration
import com.obrazo.reception.util.LogUtils
import com.twilio.voice.Call
import com.twilio.voice.CallException
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class RespondentFragment : BaseServerControllerFragment(), MessageDialogFragment.OnMessageDialogListener, TwilioController.OnTwilioControllerListener {

    companion object {

        fun newInstance(): RespondentFragment {
            return RespondentFragment()
        }

        /**
         * Used only in its string form, as the tag of the rationale dialog, so onStart, onStop and
         * the dialog callbacks can find that dialog and tell it apart from the plain denial
         * dialog.
         */
        private const val REQUEST_CODE_ASK_CALL_PERMISSIONS = 12
    }

    private val viewModel: RespondentViewModel by activityViewModel()
    /**
     * Snapshot read once in onCreate, so later changes to viewModel.respondent are not reflected
     * here; null hides the controls and removes the map menu item.
     */
    private var respondent: SdkCentralRespondent? = null
    /**
     * True when the shown respondent has the same id as the shared-settings respondent;
     * updateControlLayout then keeps the call and SMS controls hidden.
     */
    private var isCurrent = false
    /**
     * Assigned in onCreateView and dereferenced with !! afterwards, so it must only be used once
     * the view exists.
     */
    private var respondentDetailsRecyclerView: RecyclerView? = null
    private var controlLayout: ViewGroup? = null
    private var respondentDetailsAdapter: RespondentDetailsRecyclerAdapter? = null
    /**
     * Registered as a property initializer so it exists before the fragment starts. Grant rebuilds
     * the menu and rechecks the controls. On denial with a rationale allowed, a dialog with this
     * fragment as listener offers to ask again; otherwise a plain denial dialog with no listener
     * is shown.
     */
    private val requestCallPermission =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    requireActivity().invalidateOptionsMenu()
                    updateControlLayout()
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        val dialogFragment =
                                MessageDialogFragment.newInstance(REQUEST_CODE_ASK_CALL_PERMISSIONS.toString(),
                                        getString(R.string.you_need_access_to_call),
                                        true)
                        // Routes the dialog's buttons to onMessageDialogPositive or
                        // onMessageDialogNegative; onStart reattaches this after the dialog is
                        // restored.
                        dialogFragment.messageDialogListener = this
                        dialogFragment.isCancelable = false
                        dialogFragment.show(parentFragmentManager, REQUEST_CODE_ASK_CALL_PERMISSIONS.toString())

                    } else {
                        val dialogFragment =
                                MessageDialogFragment.newInstance(MessageDialogFragment::class.java.name,
                                        getString(R.string.call_permission_denied),
                                        false)
                        dialogFragment.isCancelable = false
                        dialogFragment.show(parentFragmentManager, MessageDialogFragment::class.java.name)
                    }
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        respondent = viewModel.respondent.value
        LOG.logDebug(
                "onCreate,serverRespondentId:" + respondent, LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        val sharedRespondent = ObrazoCore.getInstance().sharedSettings.respondent
        // If either respondent is missing, isCurrent keeps its false default.
        if (respondent != null && sharedRespondent != null) {
            isCurrent = respondent!!.respondentId == sharedRespondent.respondentId
        } else {
            LOG.logInfo(
                    "onCreate respondent == null", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
        }
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val appCompatActivity = activity as AppCompatActivity?
        val actionBar = appCompatActivity!!.supportActionBar
        actionBar?.title = getString(R.string.respondent_title)
        val context: Context = requireContext()

        // The adapter gets the same snapshot, which may be null.
        respondentDetailsAdapter = RespondentDetailsRecyclerAdapter(context, respondent)
        respondentDetailsRecyclerView!!.adapter = respondentDetailsAdapter
        respondentDetailsRecyclerView!!.recycledViewPool.clear()
        respondentDetailsRecyclerView!!.setItemAnimator(null)
        respondentDetailsRecyclerView!!.setHasFixedSize(false)

        respondentDetailsRecyclerView!!.itemAnimator = DefaultItemAnimator()
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        respondentDetailsRecyclerView!!.layoutManager = linearLayoutManager
        respondentDetailsRecyclerView!!.addItemDecoration(RecyclerViewDividerItemDecoration(activity, R.drawable.line_divider_alarm_details))

        // Runs before any permission prompt, so without CALL_PHONE the controls start hidden until
        // the permission callback calls this again.
        updateControlLayout()
        requireView().findViewById<View>(R.id.buttonCallRespondent).setOnClickListener {
            val sdkCentralRespondent = respondent!!
            LOG.logInfo("call respondent:" + sdkCentralRespondent.telephone, LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            // Nothing to dial, so the click is ignored; updateControlLayout hides the controls in
            // this same case.
            if (TextUtils.isEmpty(sdkCentralRespondent.telephone) && TextUtils.isEmpty(sdkCentralRespondent.twilioUserName)) {
                return@setOnClickListener
            }
            // The Twilio username wins when present; e.g. twilioUserName "abc" and telephone "555"
            // gives receiver "abc", and "555" is used only when the username is empty.
            val receiver =
                    if (!TextUtils.isEmpty(sdkCentralRespondent.twilioUserName)) sdkCentralRespondent.twilioUserName!!
                    else sdkCentralRespondent.telephone!!
            // Notifies through the view model with the text "call:" plus the receiver before the
            // call is attempted.
            viewModel.sendMessage(String.format("call:%s", receiver))
            val twilioController = ObrazoCore.getInstance().twilioController
            // Prefer the display name, fall back to the username when it is blank
            val callerName =
                    if (sdkCentralRespondent.name.isNullOrBlank()) sdkCentralRespondent.username
                    else sdkCentralRespondent.name
            // The boolean result says whether the Twilio call could start; it drives the dialer
            // fallback below.
            val successInit = twilioController.makeCall(callerName, receiver, null, this@RespondentFragment.context)

            // Falls back to a direct system call only when Twilio failed and a telephone number
            // exists; a failed call to a Twilio username with no telephone does nothing further.
            if (!successInit && !TextUtils.isEmpty(sdkCentralRespondent.telephone)) {
                val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sdkCentralRespondent.telephone))
                startActivity(callIntent)
            }
        }
        // Initial state; onResume and onCallFinished repeat this check as the busy flag changes.
        requireView().findViewById<View>(R.id.buttonCallRespondent).isEnabled = !ObrazoCore.getInstance().twilioController.isBusy
        val sendSmsButton = requireView().findViewById<Button>(R.id.buttonSendSms)
        // A boolean resource decides whether the SMS button appears at all.
        if (!resources.getBoolean(R.bool.showsendsmsforrespondent)) {
            sendSmsButton.visibility = View.GONE
        } else {
            sendSmsButton.visibility = View.VISIBLE
            sendSmsButton.setOnClickListener {
                val sdkCentralRespondent = respondent!!
                LOG.logInfo("sms respondent:" + sdkCentralRespondent.telephone, LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
                if (!TextUtils.isEmpty(sdkCentralRespondent.telephone)) {
                    // The sms: URI opens a messaging app with the number prefilled; an empty
                    // telephone makes the click do nothing.
                    val smsIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", sdkCentralRespondent.telephone, null))
                    startActivity(smsIntent)
                }
            }
        }
        // Asked every time the activity is created while the permission is missing; the answer
        // arrives in requestCallPermission.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission.launch(Manifest.permission.CALL_PHONE)
        }
    }

    /**
     * Controls show only when the respondent is non-null, not the current one, has a telephone or
     * Twilio username, and CALL_PHONE is granted; e.g. permission granted but isCurrent true still
     * gives GONE.
     */
    private fun updateControlLayout() {
        if (respondent != null && !isCurrent && !(TextUtils.isEmpty(respondent!!.telephone) && TextUtils.isEmpty(respondent!!.twilioUserName))) {
            val permissionCallCheckResult = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE)
            controlLayout!!.visibility = if (permissionCallCheckResult == PackageManager.PERMISSION_GRANTED) View.VISIBLE else View.GONE
            if (permissionCallCheckResult != PackageManager.PERMISSION_GRANTED) {
                LOG.logInfo(
                        "updateControlLayout gone", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            } else {
                LOG.logInfo(
                        "updateControlLayout visible", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            }
        } else {
            LOG.logDebug(
                    "updateControlLayout gone", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE)
            controlLayout!!.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop so onCallFinished only arrives while the fragment
        // is started.
        ObrazoCore.getInstance().twilioController.addListener(this)

        // find dialogs
        val call = parentFragmentManager.findFragmentByTag(REQUEST_CODE_ASK_CALL_PERMISSIONS.toString())
        // A rationale dialog restored after recreation has no listener, so this fragment
        // reattaches itself by tag.
        if (call != null) {
            (call as MessageDialogFragment).messageDialogListener = this
        }
    }

    override fun onStop() {
        super.onStop()
        ObrazoCore.getInstance().twilioController.removeListener(this)
        val call = parentFragmentManager.findFragmentByTag(REQUEST_CODE_ASK_CALL_PERMISSIONS.toString())
        // Detaches the listener so the dialog does not call back into a stopped fragment.
        if (call != null) {
            (call as MessageDialogFragment).messageDialogListener = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The controller may have changed its busy state while this fragment was paused.
        requireView().findViewById<View>(R.id.buttonCallRespondent).isEnabled = !ObrazoCore.getInstance().twilioController.isBusy
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_respondent, container, false)
        respondentDetailsRecyclerView = view.findViewById(R.id.respondentDetailsRecyclerView)
        controlLayout = view.findViewById(R.id.controlLayout)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_respondent, menu)
        // The map item is dropped when there is no respondent or its latitude is null; longitude
        // is not checked.
        if (respondent == null || respondent!!.latitude == null) {
            menu.removeItem(R.id.menu_show_map)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_show_map) {
            // Posts the respondent id on the shared bus; the item exists only when the respondent
            // is non-null, which makes the !! hold.
            ObrazoCore.getInstance().bus.post(ShowMapEvent(respondent!!.respondentId))
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Declining the rationale dialog leads to the final denial message instead of another prompt.
     */
    override fun onMessageDialogNegative(tag: String) {
        if (TextUtils.equals(tag, REQUEST_CODE_ASK_CALL_PERMISSIONS.toString())) {
            val dialogFragment =
                    MessageDialogFragment.newInstance(MessageDialogFragment::class.java.name,
                            getString(R.string.call_permission_denied),
                            false)
            dialogFragment.isCancelable = false
            dialogFragment.show(parentFragmentManager, MessageDialogFragment::class.java.name)
        }
    }

    /**
     * Accepting the rationale asks for CALL_PHONE again; the outcome returns to
     * requestCallPermission.
     */
    override fun onMessageDialogPositive(tag: String) {
        if (TextUtils.equals(tag, REQUEST_CODE_ASK_CALL_PERMISSIONS.toString())) {
            requestCallPermission.launch(Manifest.permission.CALL_PHONE)
        }
    }

    /**
     * The call and error are ignored; only the controller's busy flag is re-read to re-enable the
     * call button.
     */
    override fun onCallFinished(call: Call?, error: CallException?) {
        requireView().findViewById<View>(R.id.buttonCallRespondent).isEnabled = !ObrazoCore.getInstance().twilioController.isBusy
    }
}
