/*
 * Shows the About screen: it loads support contacts for the brand and reveals only the rows that
 * have data, shows server reachability as a highlighted word that opens an explanatory dialog,
 * sends free-text problem reports, and unlocks developer mode after repeated taps on the version
 * line. A report goes out through server controller 0 from the button's click and comes back in
 * onServiceResult. The contact lookup and the status check run on the IO dispatcher and switch to
 * Main before touching views, so onCreateView binds every view first. The tap counter is shared by
 * the version listener, onCreate and onPause.
 */
package com.obrazo.reception.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.facebook.shimmer.ShimmerFrameLayout
import com.quanevio.skyresponsesharedsdk.data.repository.SupportRepository
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.ReportProblemCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.notification.ObrazoNotificationManager
import com.obrazo.reception.ui.ServerController
import com.obrazo.reception.ui.dialog.MessageDialogFragment
import com.obrazo.reception.util.NetworkHelper
import com.obrazo.reception.util.NetworkUtils

import commandexecutorservice.CommandExecutorService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.java.KoinJavaComponent

/**
 * Also acts as the listener of the connectivity info dialog, though both dialog callbacks do
 * nothing, so the dialog only informs.
 */
class AboutFragment : BaseServerControllerFragment(),
    MessageDialogFragment.OnMessageDialogListener {
    companion object {
        /**
         * The seventh counted tap turns developer mode on. Taps three to six show how many remain.
         */
        private const val LIMIT_CLICKS_TO_ENABLE_DEVELOPER_MODE = 7
        private const val LIMIT_CLICKS_TO_INFORM_ABOUT_ENABLING_DEVELOPER_MODE = 3

        /**
         * Shared by the click listener that shows the dialog and by onStop, which finds the same
         * dialog again by this tag. canonicalName has a nullable type, so the tag is nullable too.
         */
        private val MESSAGE_DIALOG_TAG: String? =
            AboutFragment::class.java.canonicalName?.plus(".extras.MESSAGE_DIALOG_TAG")

        @JvmStatic
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    private lateinit var textViewAboutVersion: TextView
    /**
     * Taps on the version text since the last reset. It is set to zero in onCreate and onPause, so
     * all the taps must fall within one visible session.
     */
    private var counterClick = 0
    lateinit var mContext: Context
    lateinit var shimmerFrameLayout: ShimmerFrameLayout
    lateinit var textViewAboutContactPhoneSupport: TextView
    lateinit var textViewAboutContactEmailSupport: TextView
    lateinit var textViewAboutContactTechnicalSupport: TextView
    lateinit var textViewAboutContactPhoneEmergency: TextView
    lateinit var textViewAboutContactEmergency: TextView
    lateinit var textViewAboutContactEmailAdministrative: TextView
    lateinit var textViewAboutContactPhoneAdministrative: TextView
    lateinit var textViewAboutContactAdministrative: TextView
    lateinit var textViewAboutConnectivityStatus: TextView

    private lateinit var inputAboutReport: EditText
    private lateinit var buttonAboutReport: Button

    private lateinit var obrazoNotificationManager: ObrazoNotificationManager

    /**
     * Resolved from Koin when the fragment is constructed, before any lifecycle callback runs.
     */
    private val supportRepository: SupportRepository = KoinJavaComponent.get(SupportRepository::class.java);

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)

        counterClick = 0

        // Held here because the success branch of onServiceResult reports through it.
        obrazoNotificationManager = ObrazoCore.getInstance().obrazoNotificationManager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so that the background coroutines in onCreateView can read resources and colors
        // without calling requireContext.
        mContext = context
        // This runs in the fragment's scope. repeatOnLifecycle sets the title again each time the
        // fragment reaches CREATED.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // The safe calls make this a no-op when there is no activity or no platform action
                // bar.
                activity?.actionBar?.title = getString(R.string.title_about)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_about, container, false)

        textViewAboutContactEmailSupport = rootView.findViewById(R.id.aboutContactEmailSupport)
        textViewAboutContactPhoneSupport = rootView.findViewById(R.id.aboutContactPhoneSupport)
        textViewAboutContactEmailAdministrative =
            rootView.findViewById(R.id.aboutContactEmailAdministrative)
        textViewAboutContactPhoneAdministrative =
            rootView.findViewById(R.id.aboutContactPhoneAdministrative)
        textViewAboutContactPhoneEmergency = rootView.findViewById(R.id.aboutContactPhoneEmergency)
        textViewAboutContactTechnicalSupport =
            rootView.findViewById(R.id.aboutContactTechnicalSupport)
        textViewAboutContactAdministrative = rootView.findViewById(R.id.aboutContactAdministrative)
        textViewAboutContactEmergency = rootView.findViewById(R.id.aboutContactEmergency)

        textViewAboutConnectivityStatus = rootView.findViewById(R.id.aboutConnectivityStatus)

        shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container)

        buttonAboutReport = rootView.findViewById(R.id.aboutReportProblemButton)
        // Starts disabled because the input is empty. The text watcher below is the only place
        // that enables it.
        buttonAboutReport.isEnabled = false
        inputAboutReport = rootView.findViewById(R.id.aboutReportProblemInput)
        inputAboutReport.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // trim with it <= ' ' strips spaces and control characters, so input of only
                // blanks or newlines keeps the button disabled.
                buttonAboutReport.isEnabled = s.toString().trim { it <= ' ' }.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        buttonAboutReport.setOnClickListener {
            run {
                // The text is trimmed again here, so the report carries no leading or trailing
                // blanks.
                val description = inputAboutReport.text.toString().trim { it <= ' ' }
                // The lambda builds the request through the same controller whose requestId
                // onServiceResult later compares, so the result can be matched to this click.
                getServerController(0).startRequest {
                    getServerController(0).serviceHelper.getRequest(
                        ReportProblemCommand::class.java.name,
                        ReportProblemCommand.prepareParameters(description)
                    )
                }
            }
        };

        // The placeholder animates until the contact lookup ends. Both the success branch and the
        // catch branch stop and hide it.
        shimmerFrameLayout.startShimmer()

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = supportRepository
                    .getSupportDetails(ObrazoCore.getInstance().userSettings.getBrandName())
                // A null response is turned into an exception so that it takes the same fallback
                // path as a failed call.
                if (response == null) {
                    throw Exception()
                }
                withContext(Dispatchers.Main) {
                    shimmerFrameLayout.stopShimmer()
                    shimmerFrameLayout.hideShimmer()
                    shimmerFrameLayout.visibility = View.GONE
                    // Each group's heading appears as soon as any of its fields is non-empty. For
                    // example, a response with only an administrative email shows the
                    // administrative heading and email row but leaves its phone row as the layout
                    // sets it.
                    if (response.phoneTechnicalSupport != null && response.phoneTechnicalSupport!!.isNotEmpty()) {
                        textViewAboutContactTechnicalSupport.visibility = View.VISIBLE
                        textViewAboutContactPhoneSupport.text = response.phoneTechnicalSupport
                        textViewAboutContactPhoneSupport.visibility = View.VISIBLE
                    }
                    if (response.emailTechnicalSupport != null && response.emailTechnicalSupport!!.isNotEmpty()) {
                        // This changes the heading only from GONE to VISIBLE, so a phone entry
                        // that already showed it is left as it is.
                        if (textViewAboutContactTechnicalSupport.visibility == View.GONE) {
                            textViewAboutContactTechnicalSupport.visibility = View.VISIBLE
                        }
                        textViewAboutContactEmailSupport.text = response.emailTechnicalSupport
                        textViewAboutContactEmailSupport.visibility = View.VISIBLE
                    }
                    if (response.phoneAdministrative != null && response.phoneAdministrative!!.isNotEmpty()) {
                        textViewAboutContactAdministrative.visibility = View.VISIBLE
                        textViewAboutContactPhoneAdministrative.text = response.phoneAdministrative
                        textViewAboutContactPhoneAdministrative.visibility = View.VISIBLE
                    }
                    if (response.emailAdministrative != null && response.emailAdministrative!!.isNotEmpty()) {
                        if (textViewAboutContactAdministrative.visibility == View.GONE) {
                            textViewAboutContactAdministrative.visibility = View.VISIBLE
                        }
                        textViewAboutContactEmailAdministrative.text = response.emailAdministrative
                        textViewAboutContactEmailAdministrative.visibility = View.VISIBLE
                    }
                    // Emergency has only a phone field, so its heading depends on the phone value
                    // alone.
                    if (response.phoneEmergency != null && response.phoneEmergency!!.isNotEmpty()) {
                        textViewAboutContactEmergency.visibility = View.VISIBLE
                        textViewAboutContactPhoneEmergency.text = response.phoneEmergency
                        textViewAboutContactPhoneEmergency.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    shimmerFrameLayout.stopShimmer()
                    shimmerFrameLayout.hideShimmer()
                    shimmerFrameLayout.visibility = View.GONE
                    textViewAboutContactTechnicalSupport.visibility = View.VISIBLE
                    textViewAboutContactPhoneSupport.visibility = View.VISIBLE
                    textViewAboutContactEmailSupport.visibility = View.VISIBLE
                    textViewAboutContactAdministrative.visibility = View.VISIBLE
                    textViewAboutContactPhoneAdministrative.visibility = View.VISIBLE
                    textViewAboutContactEmailAdministrative.visibility = View.VISIBLE
                }
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // This runs on the IO dispatcher because it checks the server, and only the result
            // goes to Main for display.
            val netStatus = NetworkUtils.checkServerStatus(mContext)

            withContext(Dispatchers.Main) {
                val highlightedText: String
                val spannableText: ForegroundColorSpan

                // Any status other than Online is shown with the offline word and color.
                if (netStatus === NetworkUtils.ConnectivityStatus.Online) {
                    highlightedText = mContext.getString(R.string.online_status)
                    val colorId = mContext.getColor(R.color.online)
                    spannableText = ForegroundColorSpan(colorId)
                } else {
                    highlightedText = mContext.getString(R.string.offline_status)
                    val colorId = mContext.getColor(R.color.offline)
                    spannableText = ForegroundColorSpan(colorId)
                }

                // The template must have a format slot, so that the status word appears in the
                // formatted text and indexOf can find it.
                val formattedText = String.format(
                    mContext.getString(R.string.connectivity_status_message), highlightedText
                )

                // indexOf takes the first match. If the formatted text were "Status: Online", the
                // word starts at 8 and ends at 14, and both spans cover exactly those six
                // characters.
                val startIndex = formattedText.indexOf(highlightedText)
                val endIndex = startIndex + highlightedText.length

                val spannable = SpannableString(formattedText)
                val underlineSpan = UnderlineSpan()

                // SPAN_EXCLUSIVE_EXCLUSIVE stops the spans from growing if text is inserted at
                // either edge, though this text is never edited.
                spannable.setSpan(
                    underlineSpan,
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannable.setSpan(
                    spannableText,
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textViewAboutConnectivityStatus.text = spannable
            }
        }

        textViewAboutConnectivityStatus.setOnClickListener(View.OnClickListener {
            // creating and showing dialog
            val messageDialogFragmentTag = MESSAGE_DIALOG_TAG
            val messageDialogFragment = MessageDialogFragment
                .newInstance(
                    messageDialogFragmentTag,
                    getString(R.string.connectivity_status_info_message),
                    false
                )
            // The dialog cannot be dismissed by back or an outside tap, so it closes only through
            // its own buttons.
            messageDialogFragment.setCancelable(false)
            messageDialogFragment.setMessageDialogListener(this)
            // The dialog is added to parentFragmentManager, so onStop must look it up there and
            // not in childFragmentManager.
            messageDialogFragment.show(parentFragmentManager, messageDialogFragmentTag)
        })

        textViewAboutVersion = rootView.findViewById(R.id.aboutVersionText)

        // The version string and the number are literals passed to the formatter, so they do not
        // change with build settings.
        textViewAboutVersion.text = String.format(
            getString(R.string.version_formatter),
            "3.6.0-prod6", 21267
        )

        // The listener is attached only if developer mode is off when the view is created. The
        // check inside repeats this for taps after the state was saved.
        if (!ObrazoCore.getInstance().userSettings.isDeveloperModeEnabled()) {
            textViewAboutVersion.setOnClickListener {
                if (ObrazoCore.getInstance().userSettings.isDeveloperModeEnabled()) {
                    return@setOnClickListener
                }

                counterClick++

                if (counterClick >= LIMIT_CLICKS_TO_INFORM_ABOUT_ENABLING_DEVELOPER_MODE) {
                    if (counterClick == LIMIT_CLICKS_TO_ENABLE_DEVELOPER_MODE) {
                        // Activation saves both flags, asks CentralApiClient to rebuild its client
                        // and turns on CommandExecutorService logging in the same step.
                        ObrazoCore.getInstance().userSettings.saveDeveloperModeState(true)
                        ObrazoCore.getInstance().userSettings.saveExtendedLogsState(true)
                        CentralApiClient.needRebuildApiClient()
                        CommandExecutorService.LOG_ENABLED = true
                        Toast.makeText(
                            context,
                            getString(R.string.developer_mode_is_activated),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        val clicksToActivate =
                            LIMIT_CLICKS_TO_ENABLE_DEVELOPER_MODE - counterClick
                        Toast.makeText(
                            context, getString(
                                R.string.number_clicks_left_to_activate_developer_mode,
                                clicksToActivate
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        return rootView
    }

    override fun onStop() {
        super.onStop()

        // The listener is cleared on the dialog that is still shown, so it no longer calls back
        // into this fragment after it stops. The cast assumes that only a MessageDialogFragment
        // uses this tag.
        val fragment = parentFragmentManager.findFragmentByTag(
            MESSAGE_DIALOG_TAG
        )

        fragment?.let {
            (it as MessageDialogFragment).setMessageDialogListener(null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen drops any partial tap sequence, so developer mode needs seven taps in
        // a row within one visit.
        counterClick = 0
    }

    override fun onServiceResult(
        requestId: Long, requestIntent: Intent, resultCode: Int, resultData: Bundle?,
        nestedRequestId: Long
    ) {
        super.onServiceResult(requestId, requestIntent,
            resultCode, resultData, nestedRequestId)

        // Results for other controllers, or with other actions, pass through after the base class
        // has handled them.
        if (requestId == getServerController(0)
                .requestId) {
            // The action is compared as a literal string. It equals the name of the
            // ReportProblemCommand class used when the request is built.
            if (TextUtils.equals(
                    requestIntent.action, "com.obrazo.reception.command.ReportProblemCommand"
                )) {
                when (resultCode) {
                    // 0 is handled as success: the request ends, LOG.clearAllLogs is called, and
                    // the input is cleared. Clearing the text also makes the watcher disable the
                    // button.
                    0 -> {
                        getServerController(0).endRequest()

                        LOG.clearAllLogs()

                        inputAboutReport.setText("");
                        inputAboutReport.clearFocus();
                        obrazoNotificationManager.showMessage(
                            getString(R.string.report_problem_success),
                            false
                        )
                    }

                    -1 -> {
                        (getServerController(0)).endRequest()

                        if (!NetworkHelper.isConnected(requireContext())) {
                            (getServerController(0)).showErrorAlert(
                                getString(R.string.notification_error_no_connection),
                                "ERROR_DIALOG_GENERAL",
                                false)
                        } else {
                            (getServerController(0)).handleServerError(
                                null, null,
                                getString(R.string.error_during_reporting_problem),
                                null, null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the single controller that every getServerController(0) call in this fragment
     * uses, with the fragment as its owner and childFragmentManager as the host for its own
     * dialogs.
     */
    override fun initServerControllers(savedInstanceState: Bundle?) {
        addServerController(object : ServerController(activity, ObrazoCore
            .getInstance().serviceHelper, childFragmentManager, 0,
            this@AboutFragment
        ) {})
    }

    override fun onMessageDialogPositive(tag: String) {
        // not used
    }

    override fun onMessageDialogNegative(tag: String) {
        // not used
    }
}
