/*
 * A dialog fragment that lets the user pick an alarm flag from the user settings, type an optional
 * message and hand both to a listener. newInstance stores the user id, tag and theme in the
 * arguments. onCreate reads them back, and onCreateDialog builds an AlertDialog from a spinner and
 * a text field. The listener is set with setInformationRequestDialogListener; without one, the
 * submit button only closes the dialog. The keyboard's done action runs the same submit path as
 * the button.
 */
package com.obrazo.reception.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.util.LogUtils.Companion.className
import com.obrazo.reception.util.LogUtils.Companion.lineNumber
import com.obrazo.reception.util.LogUtils.Companion.threadName

class InformationRequestDialogFragment : BaseDialogFragment() {
    companion object {
        private const val KEY_TAG = "InformationRequestDialogFragment.KEY_TAG"
        private const val KEY_THEME = "InformationRequestDialogFragment.KEY_THEME"
        private const val KEY_USER_ID = "InformationRequestDialogFragment.KEY_USER_ID"

        fun newInstance(
            userId: String,
            tag: String,
            theme: Int,
        ): InformationRequestDialogFragment {
            val fragment = InformationRequestDialogFragment()
            val args = Bundle()
            args.putString(KEY_TAG, tag)
            args.putInt(KEY_THEME, theme)
            args.putString(KEY_USER_ID, userId)
            fragment.arguments = args
            return fragment
        }
    }

    private var listener: OnInformationRequestDialogListener? = null
    private lateinit var tagVal: String
    private var themeVal = 0
    private lateinit var userId: String

    private lateinit var LOG: SkyresponseLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOG = SkyresponseLogger
        LOG.logDebug("onCreate", LogSource(className, lineNumber), LogType.GENERAL, threadName, LogSensitivity.NONSENSITIVE)
        // The !! throws if the fragment was not created with newInstance, since the tag would be
        // missing.
        this.tagVal = requireArguments().getString(KEY_TAG)!!
        // getInt returns 0 when the key is absent, and AlertDialog.Builder treats a theme of 0 as
        // the context's default dialog theme.
        this.themeVal = requireArguments().getInt(KEY_THEME)
        this.userId = requireArguments().getString(KEY_USER_ID)!!
        LOG.logInfo("tag:$tag theme:$theme, userId:$userId", LogSource(className, lineNumber), LogType.GENERAL, threadName, LogSensitivity.NONSENSITIVE)
    }

    override fun onDestroyView() {
        LOG.logDebug("onDestroyView", LogSource(className, lineNumber), LogType.GENERAL, threadName, LogSensitivity.NONSENSITIVE)
        // For a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when the view is torn down on a configuration change.
        if ((dialog != null) && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LOG.logDebug("onCreateDialog", LogSource(className, lineNumber), LogType.GENERAL, threadName, LogSensitivity.NONSENSITIVE)
        val builder = AlertDialog.Builder(requireContext(), themeVal)

        // inflate view
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because builder.setView attaches the view to the dialog.
        val customView = inflater.inflate(R.layout.dialog_fragment_information_request, view as ViewGroup?, false)

        // Each pair holds a flag id first and a display label second, as the lookup in the submit
        // handler shows.
        val alarmTypes: List<Pair<String, String>>? = ObrazoCore.getInstance().userSettings.availableAlarmFlags

        // SUBJECT
        val subjectType = customView.findViewById<Spinner>(R.id.spinnerAlarmType)
        // The spinner shows only the labels. The !! throws if the settings hold no flag list.
        val arrayAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, alarmTypes!!.map { it.second }).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        subjectType.adapter = arrayAdapter

        // add custom view to dialog
        val editText = customView.findViewById<EditText>(R.id.editText)
        builder.setView(customView)
        editText.clearFocus()

        // add OK button
        val context = this.context
        builder.setPositiveButton(R.string.submit) { _: DialogInterface?, _: Int ->
            LOG.logInfo("positive button click", LogSource(className, lineNumber), LogType.USERINTERACTION, threadName, LogSensitivity.NONSENSITIVE)
            if (listener != null) {
                // Trims every character up to and including a space, which covers whitespace and
                // control characters.
                var value: String? = editText.text.toString().trim { it <= ' ' }
                // A lone "+" counts as no message. For example, " + " trims to "+" and is sent as
                // null, while an empty field is sent as "".
                if (TextUtils.equals("+", value)) {
                    value = null
                }

                // The flag id is found by matching the selected label. If two flags share a label,
                // the first one's id wins. The !! throws when no pair matches.
                val alarmFlagNameId = alarmTypes!!.firstOrNull { it.second == subjectType.selectedItem }!!.first
                listener!!.onAlarmSelected(
                    userId,
                    alarmFlagNameId!!,
                    value,
                    tagVal)
                // hide the keyboard
                val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Uses the context captured when the dialog was built.
                inputManager.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }

        // add Cancel button
        builder.setNegativeButton(android.R.string.cancel) { _: DialogInterface?, _: Int ->
            LOG.logInfo("negative button click", LogSource(className, lineNumber), LogType.USERINTERACTION, threadName, LogSensitivity.NONSENSITIVE)
            val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            editText.clearFocus()
            inputManager.hideSoftInputFromWindow(editText.windowToken, 0)
            // Dismisses explicitly, while the positive path relies on the AlertDialog closing
            // itself after a button click.
            dismiss()
        }

        // The back button can cancel the dialog, but the next call stops taps outside from doing
        // so.
        isCancelable = true

        // plain text input
        editText.inputType = InputType.TYPE_CLASS_TEXT

        val dialog = builder.create()

        dialog.setCanceledOnTouchOutside(false)

        // request focus and show the keyboard
        editText.requestFocus()
        val window = dialog.window
        if (window != null) {
            // Makes the keyboard appear as soon as the dialog window takes focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The button only exists once the dialog is shown, which is always true by the
                // time an editor action arrives. The click runs the submit handler and the dialog
                // then dismisses itself.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            // Returning false lets the editor go on with its default handling of the action.
            false
        }

        return dialog
    }

    /**
     * The listener lives only in this field, not in the arguments, so it must be set again on any
     * new instance.
     */
    fun setInformationRequestDialogListener(listener: OnInformationRequestDialogListener?) {
        this.listener = listener
    }

    /**
     * Gets the user id from the arguments, the chosen pair's flag id, the trimmed message or null,
     * and the tag.
     */
    interface OnInformationRequestDialogListener {
        fun onAlarmSelected(
            userId: String,
            flagId: String,
            message: String?,
            tag: String,
        )
    }
}
