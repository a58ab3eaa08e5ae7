/*
 * Shows a modal dialog with two password fields that lets the user choose a new password under
 * rules carried in the reset data, then hands the accepted password and a reset token to a
 * listener. Callers build it through newInstance, and onCreate reads those Bundle arguments back
 * into fields. onCreateDialog builds the AlertDialog, adds the rule summary, and wires the text
 * watchers, keyboard actions and the positive-button handler. That handler runs validatePassword
 * and then the match check, and only when both pass does it call onInput and dismiss. Cancelling
 * calls onCancelInput instead.
 */
package com.obrazo.reception.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.R
import com.obrazo.reception.model.central.CentralForceResetPasswordData
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.Utils
import kotlin.text.Regex

/**
 * Arguments must come from newInstance, because onCreate reads each string key with a non-null
 * assertion and a missing key throws.
 */
class ResetPasswordDialogFragment : BaseDialogFragment() {

    /**
     * onInput receives the trimmed password that passed validation and matched the confirmation,
     * plus the token from the reset data. Both methods receive the tag given to newInstance, so
     * one listener can tell dialogs apart.
     */
    interface OnResetPasswordDialogListener {
        fun onInput(password: String?, passwordResetToken: String?, tag: String)
        fun onCancelInput(tag: String)
    }

    /**
     * Nullable: onCancel skips the call when it is null, while the positive-button handler
     * requires it to be set.
     */
    private var listener: OnResetPasswordDialogListener? = null
    private lateinit var title: String
    private lateinit var message: String
    private lateinit var okButton: String
    private lateinit var tagVal: String
    private var themeVal: Int = 0
    /**
     * Holds the reset token and the password constraints that drive both validation and the
     * requirement text.
     */
    private lateinit var resetData: CentralForceResetPasswordData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOG.logDebug(
            "onCreate",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        message = requireArguments().getString(KEY_MESSAGE)!!
        okButton = requireArguments().getString(KEY_OK_BUTTON)!!
        title = requireArguments().getString(KEY_TITLE)!!
        tagVal = requireArguments().getString(KEY_TAG)!!
        themeVal = requireArguments().getInt(KEY_THEME)
        // The reset data travels as a string argument and Utils.SerializeObject turns it back into
        // an object; the cast assumes that object is a CentralForceResetPasswordData.
        resetData = Utils.SerializeObject(
            requireArguments().getString(KEY_RESET_DATA)!!,
            CentralForceResetPasswordData::class.java
        ) as CentralForceResetPasswordData

        LOG.logInfo(
            "title:$title message:$message okbutton:$okButton tag:${getTag()} theme:${getTheme()}",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
    }

    /**
     * A back press or another cancel reports the tag to the listener; touches outside the dialog
     * do not cancel, because onCreateDialog turns that off.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (listener != null) {
            listener!!.onCancelInput(tagVal)
        }
    }

    override fun onDestroyView() {
        LOG.logDebug(
            "onDestroyView",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        val dialog = dialog
        // For a retained fragment, the dialog's dismiss message is cleared before super tears down
        // the view.
        if (dialog != null && retainInstance) dialog.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LOG.logDebug(
            "onCreateDialog",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.GENERAL,
            LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        )
        // themeVal is passed as the dialog theme resource; 0 lets AlertDialog fall back to the
        // context's default alert dialog theme.
        val builder = AlertDialog.Builder(requireContext(), themeVal)
        builder.setTitle(title)
        builder.setMessage(message)
        // The button gets no handler here, because a builder handler always dismisses the dialog.
        // The real handler is attached in the show listener, so a failed check leaves the dialog
        // open.
        builder.setPositiveButton(okButton, null)
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View
        view = inflater.inflate(R.layout.dialog_fragment_reset_password_input, getView() as ViewGroup?,  false)
        val et = view.findViewById<EditText>(R.id.firstEditText)
        val et2 = view.findViewById<EditText>(R.id.secondEditText)
        val firstLayout = view.findViewById<TextInputLayout>(R.id.firstEditTextLayout)
        val secondLayout = view.findViewById<TextInputLayout>(R.id.secondEditTextLayout)

        builder.setView(view)
        et.clearFocus()
        val passwordRequirements = buildPasswordConstraintsString()
        // This second setMessage replaces the first, so the dialog shows the message followed by
        // the requirement summary on a new line.
        builder.setMessage(message + "\n" + passwordRequirements)
        val dialog = builder.create()
        // Combined with the button override, the dialog closes only on a successful submit or on a
        // cancel such as the back key.
        dialog.setCanceledOnTouchOutside(false)
        // The positive button exists only once the dialog is shown, so its starting state and
        // click handler are set here.
        dialog.setOnShowListener { dialogInterface ->
            val positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // The button is enabled only when both fields hold text that is not all whitespace;
            // the watchers below keep this current as the user types.
            positive.isEnabled = !TextUtils.isEmpty(et.text.toString().trim()) && !TextUtils.isEmpty(et2.text.toString().trim())
            positive.setOnClickListener {
                LOG.logInfo(
                    "Positive button",
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.USERINTERACTION,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE
                )
                hideKeyboard(requireActivity(), et)
                // Validation runs on the trimmed first field, and an empty result means every rule
                // passed. Example: with a minimum length of 8, "  abc  " trims to "abc" and fails
                // the length rule.
                val error = validatePassword(et.text.toString().trim())
                if (error.isEmpty()) {
                    // The match is checked only after the rules pass, so a mismatch error goes
                    // under the second field and a rule error goes under the first.
                    if (et.text.toString().trim() == et2.text.toString().trim()) {
                        listener!!.onInput(
                            et.text.toString().trim(),
                            resetData.passwordResetToken,
                            tagVal
                        )
                        dialogInterface.dismiss()
                    } else {
                        secondLayout.isErrorEnabled = true
                        secondLayout.error = getString(R.string.password_not_matching)
                    }
                } else {
                    firstLayout.isErrorEnabled = true
                    firstLayout.error = error
                }
            }
        }
        // Editing the first field clears the errors on both fields, since changing it can affect
        // either error, and then recomputes the button state.
        et.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                firstLayout.isErrorEnabled = false
                secondLayout.isErrorEnabled = false
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = !TextUtils.isEmpty(et.text.toString().trim()) && !TextUtils.isEmpty(et2.text.toString().trim())
            }

        })
        // Editing the confirmation clears only its own error, because the rule error on the first
        // field still describes the unchanged password.
        et2.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                secondLayout.isErrorEnabled = false
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = !TextUtils.isEmpty(et.text.toString().trim()) && !TextUtils.isEmpty(et2.text.toString().trim())
            }

        })
        // Done on either keyboard goes through the positive button's click, so it gets the same
        // checks. Returning false lets the default editor-action handling run as well.
        et.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            false
        }
        et2.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            false
        }
        return dialog
    }
    companion object{
        private const val KEY_TITLE = "ResetPasswordDialogFragment.KEY_TITLE"
        private const val KEY_MESSAGE = "ResetPasswordDialogFragment.KEY_MESSAGE"
        private const val KEY_OK_BUTTON = "ResetPasswordDialogFragment.KEY_OK_BUTTON"
        private const val KEY_TAG = "ResetPasswordDialogFragment.KEY_TAG"
        private const val KEY_THEME = "ResetPasswordDialogFragment.KEY_THEME"
        private const val KEY_RESET_DATA = "ResetPasswordDialogFragment.KEY_RESET_DATA"

        /**
         * Packs every input into the arguments Bundle so the values survive recreation of the
         * fragment; resetData must be the string form that Utils.SerializeObject reads back.
         */
        @JvmStatic
        fun newInstance(
            title: String,
            message: String,
            okButton: String,
            resetData: String,
            tag: String,
            theme: Int
        ): ResetPasswordDialogFragment{
            val fragment = ResetPasswordDialogFragment()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_MESSAGE, message)
            args.putString(KEY_OK_BUTTON, okButton)
            args.putString(KEY_RESET_DATA, resetData)
            args.putString(KEY_TAG, tag)
            args.putInt(KEY_THEME, theme)
            fragment.arguments = args
            return fragment
        }
    }

    private fun hideKeyboard(fragment: Fragment) {
        fragment.view?.let { view ->
            fragment.activity?.let {
                hideKeyboard(it, view)
            }
        }
    }
    /**
     * Asks the input method manager to hide the soft keyboard for the window that holds the view.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
    /**
     * Checks the rules in a fixed order and returns the message for the first broken one, or an
     * empty string if none is broken. Example with minLength 8 and minNumbers 2: "abcdefg1" passes
     * the length check at 8 chars, has only 1 digit, and fails on numbers, so later rules are
     * never reached.
     */
    private fun validatePassword(passwordToValidate: String): String {
        val passwordConstraints = resetData.passwordConstraints
        var error = ""
        val chars = passwordToValidate.toCharArray()
        // Length is counted in UTF-16 chars, so a character outside the Basic Multilingual Plane
        // counts as two.
        if (chars.size < passwordConstraints.minLength) {
            error = getString(R.string.password_min_length_validation, passwordConstraints.minLength)
            return error
        }
        // A minimum of 0 skips the rule. Digit, uppercase and lowercase checks use Kotlin's
        // Unicode-aware Char tests, so non-ASCII digits and letters count too.
        if (passwordConstraints.minNumbers != 0) {
            val tempList: MutableList<Char> = mutableListOf()
            chars.forEach {
                if (it.isDigit()) {
                    tempList.add(it)
                }
            }
            if (tempList.size < passwordConstraints.minNumbers) {
                error = getString(R.string.password_min_numbers_validation, passwordConstraints.minNumbers)
                return error
            }
        }
        if (passwordConstraints.minUpperCase != 0) {
            val tempList: MutableList<Char> = mutableListOf()
            chars.forEach {
                if (it.isUpperCase()) {
                    tempList.add(it)
                }
            }
            if (tempList.size < passwordConstraints.minUpperCase) {
                error = getString(R.string.password_min_uppercase_validation, passwordConstraints.minUpperCase)
                return error
            }
        }
        if (passwordConstraints.minLowerCase != 0) {
            val tempList: MutableList<Char> = mutableListOf()
            chars.forEach {
                if (it.isLowerCase()) {
                    tempList.add(it)
                }
            }
            if (tempList.size < passwordConstraints.minLowerCase) {
                error = getString(R.string.password_min_lowercase_validation, passwordConstraints.minLowerCase)
                return error
            }
        }
        // forbiddenChars is compiled as a regular expression, not as a literal character set. A
        // match anywhere in the password rejects it, and an invalid pattern throws when compiled.
        if (passwordConstraints.forbiddenChars.isNotEmpty()) {
            val regex = Regex(passwordConstraints.forbiddenChars)
            if (regex.containsMatchIn(passwordToValidate)) {
                error = getString(R.string.password_forbidden_chars_validation)
                return error
            }
        }


        return error
    }

    /**
     * Builds the requirement text shown under the message, leaving out rules whose value is 0 or
     * empty. Its line order differs from the order in which validatePassword checks the rules.
     */
    private fun buildPasswordConstraintsString(): String{
        val constraints = resetData.passwordConstraints
        var finalString = getString(R.string.password_requirements)

        if (constraints.minLength != 0) {
            finalString += getString(R.string.password_min_length, constraints.minLength)
        }
        if (constraints.minLowerCase != 0) {
            finalString += "\n" + getString(
                R.string.password_min_lowercase,
                constraints.minLowerCase
            )
        }
        if (constraints.minUpperCase != 0) {
            finalString += "\n" + getString(
                R.string.password_min_uppercase,
                constraints.minUpperCase
            )
        }
        // The raw pattern text is shown to the user as the list of forbidden characters.
        if (constraints.forbiddenChars.isNotEmpty()) {
            finalString += "\n" + getString(
                R.string.password_forbidden_chars,
                constraints.forbiddenChars
            )
        }
        if (constraints.minNumbers != 0) {
            finalString += "\n" + getString(R.string.password_min_numbers, constraints.minNumbers)
        }

        return finalString
    }

    /**
     * Must be called before the user confirms, and again after the fragment is recreated, because
     * the listener is not stored in the arguments.
     */
    fun setResetPasswordDialogListener(listener: OnResetPasswordDialogListener?) {
        this.listener = listener
    }
}
