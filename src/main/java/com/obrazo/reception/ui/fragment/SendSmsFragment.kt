/*
 * Lets the user write an SMS of at most 160 characters for an alarm and send it to one of the
 * supplied phone numbers through server controller 0. newInstance packs the alarm id, numbers,
 * title and recipient label into the arguments, and onCreate reads them back. onCreateView binds
 * the views, and onViewCreated fills the spinner and wires the listeners. Every text change
 * re-checks the send button and the counter. Send starts a SendSmsCommand request, and
 * onServiceResult matches the reply by request id and action, then closes the screen on success or
 * reports the error, and ends the request.
 */
package com.obrazo.reception.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.SendSmsCommand
import com.obrazo.reception.util.LogUtils

class SendSmsFragment : BaseServerControllerFragment() {

    /**
     * Shared bound for the button and the counter: at 161 characters the send button is disabled
     * and the counter turns red.
     */
    private val SYMBOLS_SMS_LIMIT = 160

    private lateinit var title: String
    private lateinit var toValue: String
    private lateinit var alarmId: String
    private lateinit var phoneNumbers: List<String>

    private lateinit var valueTo: TextView
    private lateinit var valueSourceAddress: TextView
    private lateinit var spinnerSendTo: Spinner
    private lateinit var editTextMessage: EditText
    private lateinit var phoneNumbersSpinner: Spinner
    private lateinit var textViewCounter: TextView
    private lateinit var adapterSpinnerPhoneNumbers: ArrayAdapter<String>
    private lateinit var buttonSend: Button
    private lateinit var scrollView: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! calls require the fragment to be built through newInstance; a missing argument
        // throws here.
        alarmId = requireArguments().getString(ALARM_ID)!!
        title = requireArguments().getString(TITLE)!!
        phoneNumbers = requireArguments().getStringArrayList(PHONENUMBER)!!
        toValue = requireArguments().getString(TO_VALUE)!!
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_send_sms, container, false)

        valueTo = view.findViewById(R.id.textViewValueTo)
        valueSourceAddress = view.findViewById(R.id.textViewValueSourceAddress)
        phoneNumbersSpinner = view.findViewById(R.id.spinnerSendTo)
        scrollView = view.findViewById(R.id.rootLayout)
        buttonSend = view.findViewById(R.id.buttonSend)
        textViewCounter = view.findViewById(R.id.textViewCounter)
        editTextMessage = view.findViewById(R.id.editTextMessage)
        // Binds the same spinner as phoneNumbersSpinner through the same id; the send handler
        // reads the chosen number through this reference.
        spinnerSendTo = view.findViewById(R.id.spinnerSendTo)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity?)!!.supportActionBar!!.title = title
        (activity as AppCompatActivity?)!!.supportActionBar!!.subtitle = null

        // The selected item uses the app's own layout, while the open dropdown uses the platform's
        // default item layout.
        adapterSpinnerPhoneNumbers =
            ArrayAdapter<String>(requireContext(), R.layout.spinner_dropdown_item_for_send_sms)
        adapterSpinnerPhoneNumbers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adapterSpinnerPhoneNumbers.addAll(phoneNumbers)

        phoneNumbersSpinner.adapter = adapterSpinnerPhoneNumbers

        // With a single number there is nothing to choose, so the spinner is locked on that
        // number.
        if (phoneNumbers.size == 1) {
            phoneNumbersSpinner.isEnabled = false
        }

        // With no current respondent the text is set to null and the field shows empty.
        val currentRespondent = BusinessLogicRules.getCurrentRespondent()
        valueSourceAddress.text =
            currentRespondent?.rcDisplayName
        valueTo.text = toValue

        // When the message field gains focus, the view scrolls so that the send button is visible
        // below it.
        editTextMessage.setOnFocusChangeListener { _, hasFocus ->
            LOG.logInfo(
                "setOnFocusChangeListener $hasFocus",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.GENERAL,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )

            if (hasFocus) {
                scrollToView(
                    scrollView,
                    requireView().findViewById(R.id.scrollViewContainer),
                    buttonSend
                )
            }
        }

        editTextMessage.setOnTouchListener { _, event ->
            LOG.logInfo(
                "setOnTouchListener $event",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.GENERAL,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )

            // Reacts only to the first touch of a gesture, so a drag does not trigger repeated
            // scrolls.
            if (event.action == MotionEvent.ACTION_DOWN) {
                scrollToView(
                    scrollView,
                    requireView().findViewById(R.id.scrollViewContainer),
                    buttonSend
                )
            }

            // Returning false leaves the touch unconsumed, so the EditText still places the cursor
            // and takes focus.
            false
        }

        editTextMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // unused
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateButtonSendState()
                updateTextCounterState()
            }

            override fun afterTextChanged(s: Editable?) {
                // unused
            }

        })

        // Initial pass before any typing, so the button starts disabled and the counter shows
        // 0/160.
        updateButtonSendState()
        updateTextCounterState()

        buttonSend.setOnClickListener {
            // The request lambda sends the alarm id, the number selected in the spinner and the
            // trimmed message text.
            getServerController(0).startRequest {
                getServerController(0).serviceHelper.getRequest(
                    SendSmsCommand::class.java.name,
                    SendSmsCommand.prepareParameters(
                        alarmId,
                        spinnerSendTo.selectedItem as String,
                        editTextMessage.text.toString().trim()
                    ),
                    false,
                    false
                )
            }
        }
    }

    private fun updateButtonSendState() {
        // Blank text (for example "   ") disables sending, and the length check uses the untrimmed
        // text. For example, 160 characters enable the button and 161 disable it.
        buttonSend.isEnabled =
            !editTextMessage.text.isNullOrBlank() && editTextMessage.text.length <= SYMBOLS_SMS_LIMIT
    }

    @SuppressLint("SetTextI18n")
    private fun updateTextCounterState() {
        // Shows typed/limit, for example "161/160" in the error colour or "12/160" in the normal
        // colour.
        textViewCounter.text =
            editTextMessage.text.length.toString() + "/" + SYMBOLS_SMS_LIMIT
        if (editTextMessage.text.length > SYMBOLS_SMS_LIMIT) {
            textViewCounter.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.design_default_color_error
                )
            )
        } else {
            textViewCounter.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.send_sms_box_value_color
                )
            )
        }
    }

    private fun scrollToView(
        scrollView: ScrollView,
        scrollableContent: ViewGroup,
        viewToScroll: View
    ) {
        // Measures and scrolls 300 ms after the event, not at the moment of the focus change or
        // touch.
        scrollView.postDelayed({
            val childOffset = Rect()
            // getHitRect gives the button's bounds in its parent's coordinates; these bounds are
            // passed as a rectangle within scrollableContent.
            viewToScroll.getHitRect(childOffset)
            LOG.logInfo(
                "scrollToView $childOffset",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.GENERAL,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE
            )

            // Passing false asks for an animated rather than an immediate scroll.
            scrollView.requestChildRectangleOnScreen(scrollableContent, childOffset, false)
        }, 300)
    }

    override fun onPause() {
        super.onPause()
        // Removes the keyboard when the screen stops being in the foreground, so it does not stay
        // open over the next screen.
        hideKeyboard(requireActivity(), editTextMessage)
    }

    fun hideKeyboard(activity: Activity, view: View) {
        val currentFocusedView = activity.currentFocus
        // Acts only when the focused view has the same id as the given view. Otherwise the
        // keyboard is left alone.
        if (currentFocusedView != null && currentFocusedView.id == view.id) {
            view.clearFocus()
            val inputManager =
                activity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onServiceResult(
        requestId: Long,
        requestIntent: Intent?,
        resultCode: Int,
        resultData: Bundle?,
        nestedRequestId: Long
    ) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId)

        // Handles only the reply to this controller's current request whose action equals the
        // SendSmsCommand class name. If the ids match, requestIntent must not be null.
        if (getServerController(0).requestId == requestId
            && TextUtils.equals("com.obrazo.reception.command.SendSmsCommand", requestIntent!!.action)
        ) {
            // -1 hands the error to the controller with the SMS-specific messages, and 0 returns
            // to the previous screen. Any other code skips both branches.
            when (resultCode) {
                -1 -> getServerController(0).handleServerError(
                    resultData, getString(R.string.failure_send_sms_error_code),
                    getString(R.string.failure_send_sms), getString(R.string.failure_parse_send_sms),
                    getString(R.string.failure_send_sms)
                )
                0 -> parentFragmentManager.popBackStack()
            }

            // Runs for every matching reply, whatever the result code, so the controller leaves
            // its request state.
            getServerController(0).endRequest()
        }
    }

    companion object {
        /**
         * Argument keys are prefixed with the class name so they stay distinct from other keys in
         * the bundle.
         */
        private const val ALARM_ID = "SendSmsFragment.ALARM_ID"
        private const val PHONENUMBER = "SendSmsFragment.PHONENUMBER"
        private const val TITLE = "SendSmsFragment.TITLE"
        private const val TO_VALUE = "SendSmsFragment.TO"

        @JvmStatic
        fun newInstance(
            alarmId: String,
            phoneNumbers: List<String>,
            title: String,
            toValue: String
        ): SendSmsFragment {
            val fragment = SendSmsFragment()
            fragment.arguments = bundleOf(
                ALARM_ID to alarmId,
                PHONENUMBER to ArrayList(phoneNumbers),
                TITLE to title,
                TO_VALUE to toValue
            )
            return fragment
        }
    }
}
