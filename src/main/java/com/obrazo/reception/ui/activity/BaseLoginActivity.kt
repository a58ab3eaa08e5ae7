/*
 * Runs sign-in for a subclass screen: a username check decides between a password step (with
 * optional two-factor code and forced password reset) and an external web login in a WebView, then
 * registers the device for push and walks a runtime-permission chain before moving on. On the
 * password path a login click goes through isFieldsValid and attemptLogin (which may ask for a
 * phone number first) into doLogin. doLogin starts a LoginViewModel job and reads the view model's
 * `value` fields in invokeOnCompletion, sending failures to handleLoginError and success on to
 * dialogs or registerApp. registerApp stores respondent data and calls launchNextScreen, which
 * starts the next activity once every permission step passes. Dialog results come back through
 * listener callbacks keyed by tag strings; onStart reattaches those listeners and onStop detaches
 * them.
 */
package com.obrazo.reception.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResetPasswordRequest
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkNetworkException
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.model.AuthorizationToken
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.LoginViewModel
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.SendMessageCommand
import com.obrazo.reception.command.exception.EmptyDeviceTokenException
import com.obrazo.reception.core.MainActivityRouter
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.core.ObrazoForegroundService
import com.obrazo.reception.model.central.CentralRespondent
import com.obrazo.reception.model.central.CentralRespondentGroup
import com.obrazo.reception.model.response.Error
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.ui.dialog.ErrorDialogFragment
import com.obrazo.reception.ui.dialog.InputCodeDialogFragment
import com.obrazo.reception.ui.dialog.InputPhoneDialogFragment
import com.obrazo.reception.ui.dialog.MessageDialogFragment
import com.obrazo.reception.ui.dialog.ResetPasswordDialogFragment
import com.obrazo.reception.util.LayoutUtils
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.PermissionUtils
import com.obrazo.reception.util.Utils
import java.io.Serializable
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Abstract Activity for authorization
 */
abstract class BaseLoginActivity : BaseNFCActivity(), MessageDialogFragment.OnMessageDialogListener,
    InputPhoneDialogFragment.OnPhoneInputDialogListener, InputCodeDialogFragment.OnInputCodeDialogListener,
    ResetPasswordDialogFragment.OnResetPasswordDialogListener, ErrorDialogFragment.OnErrorDialogListener {

    /**
     * Several of these strings serve two roles: each is the fragment tag a dialog is shown under
     * and the value the listener callbacks compare against to tell dialogs apart. Permission names
     * from Manifest.permission are reused the same way for the permission explanation dialogs.
     */
    companion object {

        /**
         * Tag of the warning shown when the phone dialog returns an empty number; its positive
         * button logs in with no number and its negative button reopens the phone dialog.
         */
        protected const val WARNING_EMPTY_PHONE_NUMBER = "WARNING_EMPTY_PHONE_NUMBER"
        protected const val INPUT_DIALOG_PHONE_NUMBER = "INPUT_DIALOG_PHONE_NUMBER"
        /**
         * Used both as the tag of the wrong-code dialog built in handleLoginError and as the
         * Bundle key under which the `error` parcelable is saved and restored.
         */
        protected const val TWO_FACTOR_ERROR = "TWO_FACTOR_ERROR"
        protected const val TWO_FACTOR_REQUIRED = "TWO_FACTOR_REQUIRED"
        protected const val ERROR_DIALOG_BAD_CREDENTIALS_TAG = "ERROR_DIALOG_BAD_CREDENTIALS_TAG"

        protected const val EXTRA_USERNAME = "EXTRA_USERNAME"
        protected const val EXTRA_PASSWORD = "EXTRA_PASSWORD"

        /**
         * Bundle key for the pending cognitoUrl, so a web-login callback URL captured before the
         * phone dialog survives recreation of the activity.
         */
        protected const val COGNITO_URL = "COGNITO_URL"
        protected const val TWO_FACTOR_AUTH_TYPE = "BaseLoginActivity.TWO_FACTOR_AUTH_TYPE"
        /**
         * Built from the class's canonical name, which is nullable in Kotlin, so these keys are
         * String? rather than constants; RESET_PASSWORD_REQUIRED also acts as the reset dialog tag
         * and as a `when` branch value in onInput and onCancelInput.
         */
        val TWO_FACTOR_AUTH_TOKEN = BaseLoginActivity::class.java.canonicalName?.plus(".extra.TWO_FACTOR_AUTH_TOKEN")
        val TWO_FACTOR_TOKEN_TYPE = BaseLoginActivity::class.java.canonicalName?.plus(".extra.TWO_FACTOR_TOKEN_TYPE")
        val RESET_PASSWORD_REQUIRED = BaseLoginActivity::class.java.canonicalName?.plus(".extra.RESET_PASSWORD_REQUIRED")
        val RESET_PASSWORD_DATA = BaseLoginActivity::class.java.canonicalName?.plus(".extra.RESET_PASSWORD_DATA")
        val RESET_PASSWORD_USER_TOKEN = BaseLoginActivity::class.java.canonicalName?.plus(".extra.RESET_PASSWORD_USER_TOKEN")
        val RESET_PASSWORD_TOKEN_TYPE = BaseLoginActivity::class.java.canonicalName?.plus(".extra.RESET_PASSWORD_TOKEN_TYPE")
        /**
         * Tag of the update prompt shown from onResume; a positive click on it opens the app's
         * store page.
         */
        private val MESSAGE_DIALOG_UPDATE_APP = BaseLoginActivity::class.java.canonicalName?.plus(".extras.MESSAGE_DIALOG_UPDATE_APP")

        /**
         * Typing exactly this username and pressing login switches on developer mode and extended
         * logs and opens DeveloperActivity instead of logging in; see attemptLogin.
         */
        protected const val DEVELOPER_MODE_USERNAME = "developermode137"

        /**
         * Targets LoginActivity with CLEAR_TASK and NEW_TASK, so the login screen starts a fresh
         * task and becomes its root, dropping any activities that were above it.
         */
        @JvmStatic
        fun prepareStartIntent(context: Context?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(prepareStartIntent(context))
        }

        /**
         * The username extra is added even when null, but the password only when non-empty.
         * onCreate auto-logins only when both extras are non-empty, and initViews keeps the
         * password field visible whenever the username extra is non-empty.
         */
        fun prepareStartIntent(context: Context?, username: String?, password: String?): Intent {
            val intent = prepareStartIntent(context)
            intent.putExtra(EXTRA_USERNAME, username)
            if (!TextUtils.isEmpty(password)) {
                intent.putExtra(EXTRA_PASSWORD, password)
            }
            return intent
        }

        @JvmStatic
        fun start(context: Context, username: String?, password: String?) {
            context.startActivity(prepareStartIntent(context, username, password))
        }
    }

    /**
     * Used only by launchMainActivity, so it must be injected before launchNextScreen reaches the
     * point where the main activity is started.
     */
    @Inject
    lateinit var mainActivityRouter: MainActivityRouter

    /**
     * Obtained through Koin. Each login step starts a job on it and then reads its `value` fields
     * (error, authToken, auth2faType, resetPasswordRequired and others) in the job's completion
     * handler.
     */
    internal val loginViewModel: LoginViewModel by viewModel()
    protected val settingsRepository: SettingsRepository by inject()

    /**
     * Assigned at the start of onCreate from ObrazoCore. onStart, onDestroy and the login paths
     * read it, so it has to be set before the views are used.
     */
    protected lateinit var userSettings: UserSettings

    /**
     * Holds a web-login callback URL while the phone dialog is open, so onPhoneInput and the
     * empty-number warning can pass it to doLogin and pick the cognito path instead of the
     * password path.
     */
    private var cognitoUrl: String? = null

    protected lateinit var layoutInputs: ViewGroup

    protected lateinit var textInputLayoutUsername: TextInputLayout
    private lateinit var editTextPassword: EditText

    protected lateinit var textInputLayoutPassword: TextInputLayout

    protected lateinit var editTextUsername: EditText

    protected lateinit var appVersion: TextView

    protected lateinit var buttonLogin: Button
    protected lateinit var buttonLoginWithAnotherService: Button
    protected lateinit var webViewContainer: ViewGroup

    protected lateinit var webView: WebView

    protected lateinit var progressBar: ProgressBar

    /**
     * The three two-factor fields are filled in doLogin when the server asks for a second factor.
     * The type picks the input format in showTwoAuthCodeDialog.
     */
    private var twoFactorAuthType: String? = null

    private var twoFactorTokenType: String? = null

    private var twoFactorAuthToken: String? = null

    /**
     * Reset-password state restored in onCreate; resetPasswordData is refreshed from the view
     * model when the reset dialog is built.
     */
    internal var resetPasswordRequired: String? = null
    internal var resetPasswordData: String? = null
    internal var resetPasswordUserToken: String? = null
    internal var resetPasswordTokenType: String? = null

    /**
     * Restored from the TWO_FACTOR_ERROR key in onCreate and written back in onSaveInstanceState
     * when non-null.
     */
    protected var error: Error? = null

    /**
     * References to the explanation dialogs currently built for each permission. A positive click
     * sets the matching one back to null before opening the app settings.
     */
    private var locationPermissionDialog: MessageDialogFragment? = null
    private var backgroundLocationPermissionDialog: MessageDialogFragment? = null
    private var notificationPermissionDialog: MessageDialogFragment? = null

    /**
     * Set to the entered username once checkLogin reports that this account uses the password
     * step.
     */
    private var userNameIsChecked: String? = null

    /**
     * With the user already logged in, onCreate runs the permission chain itself and sets this
     * flag; the onStart that follows clears it instead of running the chain a second time, and any
     * later onStart, for example after returning from the settings screen, runs the chain again.
     */
    private var launchCheckedInCreate = false
    /**
     * Set when the user declines an explanation dialog, so later runs of launchNextScreen pass
     * over that step. These fields are not written to the saved state, so a recreated activity
     * starts with both false.
     */
    private var notificationPermissionSkipped = false
    private var locationPermissionSkipped = false

    /**
     * Register for the audio recording permission request result
     */
    private val requestAudioPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // Granted: rerun the chain, which now passes the audio step. If denied with a
                // rationale available, an explanation dialog is shown; if denied without one,
                // nothing is shown and the chain stays stopped until the next launchNextScreen
                // call.
                launchNextScreen()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                val permissionFragment = MessageDialogFragment.newInstance(
                    Manifest.permission.RECORD_AUDIO,
                    getString(R.string.record_audio_permission_denied), true
                )
                permissionFragment.setCancelable(false)
                permissionFragment.setMessageDialogListener(this)
                permissionFragment.show(supportFragmentManager, Manifest.permission.RECORD_AUDIO)
            }
        }

    /**
     * Register for the notifications permission request result
     */
    private val requestNotificationsPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The request is launched only on Android 13 and later, and this check repeats
                // that bound. On denial the explanation dialog is shown whether or not a rationale
                // is available; declining it sets notificationPermissionSkipped.
                if (granted) {
                    launchNextScreen()
                } else {
                    notificationPermissionDialog = MessageDialogFragment.newInstance(
                        Manifest.permission.POST_NOTIFICATIONS,
                        getString(R.string.notifications_permission_denied), true
                    )
                    if (notificationPermissionDialog != null) {
                        notificationPermissionDialog!!.setCancelable(false)
                        notificationPermissionDialog!!.setMessageDialogListener(this)
                        notificationPermissionDialog!!.show(
                            supportFragmentManager,
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    }
                }
            }
        }

    /**
     * Register for the foreground location permission request result
     */
    private val requestLocationPermission =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) &&
                permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)
            ) {
                // Both fine and coarse location must be granted. If the user allows only
                // approximate location, fine is reported false, so the disclosure dialog below is
                // shown instead of moving on.
                launchNextScreen()
            } else {
                // The dialog is tagged with ACCESS_FINE_LOCATION, so a negative click sets
                // locationPermissionSkipped and a positive click opens the app settings.
                locationPermissionDialog = MessageDialogFragment.newInstance(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    getString(R.string.background_location_prominent_disclosure),
                    true
                )
                if (locationPermissionDialog != null) {
                    locationPermissionDialog!!.setCancelable(false)
                    locationPermissionDialog!!.setMessageDialogListener(this)
                    locationPermissionDialog!!.show(
                        supportFragmentManager,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                }
            }
        }

    /**
     * Register for the background location permission request result
     */
    private val requestBackgroundLocationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // Granted: rerun the chain, which now reaches the final launch if every earlier
                // step is also satisfied.
                launchNextScreen()
            } else {
                // backgroundPermissionOptionLabel is the system label of the settings option to
                // pick; it needs API 30, and this request is launched only from the API 30 and
                // later branch of launchNextScreen.
                backgroundLocationPermissionDialog = MessageDialogFragment.newInstance(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    getString(
                        R.string.background_location_permission_denied,
                        packageManager.backgroundPermissionOptionLabel
                    ),
                    true
                )
                if (backgroundLocationPermissionDialog != null) {
                    backgroundLocationPermissionDialog!!.setCancelable(false)
                    backgroundLocationPermissionDialog!!.setMessageDialogListener(this)
                    backgroundLocationPermissionDialog!!.show(
                        supportFragmentManager,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                }
            }
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate because it reads the window and calls the subclass's
        // getBackgroundImage.
        updateBackground(false)
        needCheckUserIsLoggedIn = false
        userSettings = ObrazoCore.getInstance().userSettings
        getServerController(0).setProgressColorRes(R.color.progress_bar_color_light)
        // Restores two-factor and reset-password state by the same keys onSaveInstanceState
        // writes; keys that were never written give null.
        if (savedInstanceState != null) {
            twoFactorAuthType = savedInstanceState.getString(TWO_FACTOR_AUTH_TYPE)

            twoFactorTokenType = savedInstanceState.getString(TWO_FACTOR_TOKEN_TYPE)
            twoFactorAuthToken = savedInstanceState.getString(TWO_FACTOR_AUTH_TOKEN)

            resetPasswordRequired = savedInstanceState.getString(RESET_PASSWORD_REQUIRED)
            resetPasswordData = savedInstanceState.getString(RESET_PASSWORD_DATA)
            resetPasswordUserToken = savedInstanceState.getString(RESET_PASSWORD_USER_TOKEN)
            resetPasswordTokenType = savedInstanceState.getString(RESET_PASSWORD_TOKEN_TYPE)
        }
        // Already logged in: no layout is inflated and initViews does not run, so the lateinit
        // view fields stay unset on this path. launchNextScreen reads none of them, and the phone
        // number is marked as already given.
        if (userSettings.isLoginOn) {
            userSettings.setIsPhoneNumberAlreadyInputted(true)
            launchNextScreen()
            launchCheckedInCreate = true
        } else {
            setContentView(R.layout.activity_login)
            initViews()

            // Only the not-logged-in branch restores these, since only it shows the login views
            // and dialogs that use them.
            if (savedInstanceState != null && savedInstanceState.containsKey(TWO_FACTOR_ERROR)) {
                error = savedInstanceState.getParcelable(TWO_FACTOR_ERROR)
            }

            cognitoUrl = if (savedInstanceState != null && savedInstanceState.containsKey(COGNITO_URL))
                savedInstanceState.getString(COGNITO_URL) else null

            // Auto-login runs only when Play services are available and both username and password
            // extras are non-empty. initViews has already copied the extras into the fields and
            // left the password field visible, so isFieldsValid checks both fields before
            // attemptLogin.
            if (ObrazoCore.getInstance().checkPlayServices(this)) {
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_USERNAME))
                    && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_PASSWORD))
                ) {
                    if (isFieldsValid) {
                        attemptLogin()
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the password field. While the WebView container is visible the other-service
     * button stays visible and pinned to the bottom of its parent; otherwise it follows
     * showPassword and is unpinned. The login button is rebound to attemptLogin() with no
     * arguments, so a click after the password step opens may go through the phone dialog, while
     * the username-only step uses attemptLogin(null, true) and skips it.
     */
    protected open fun updateInputBlock(showPassword: Boolean) {
        textInputLayoutPassword.visibility = if (showPassword) View.VISIBLE else View.GONE
        if (webViewContainer.visibility == View.VISIBLE) {
            buttonLoginWithAnotherService.visibility = View.VISIBLE
            val buttonLoginParams = buttonLoginWithAnotherService.layoutParams
            if (buttonLoginParams is RelativeLayout.LayoutParams) {
                buttonLoginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                buttonLoginWithAnotherService.layoutParams = buttonLoginParams
            }
        } else {
            buttonLoginWithAnotherService.visibility =
                if (showPassword) View.VISIBLE else View.GONE
            val buttonLoginParams = buttonLoginWithAnotherService.layoutParams
            if (buttonLoginParams is RelativeLayout.LayoutParams) {
                buttonLoginParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                buttonLoginWithAnotherService.layoutParams = buttonLoginParams
            }
        }
        buttonLogin.setOnClickListener { if (isFieldsValid) attemptLogin() }
    }

    /**
     * Binds the views, pre-fills the username, wires text watchers and buttons, and restores the
     * last login mode from userSettings. It requires the activity_login layout to be set first,
     * which onCreate does just before calling it.
     */
    protected open fun initViews() {
        layoutInputs = findViewById(R.id.layout_inputs)

        buttonLoginWithAnotherService = findViewById(R.id.buttonLoginWithOtherService)
        buttonLoginWithAnotherService.visibility = View.GONE

        val privacyPolicyTextView = findViewById<TextView>(R.id.textViewPrivacyPolicy)
        if (privacyPolicyTextView != null) {
            // The privacy label is HTML from resources. Linkify plus LinkMovementMethod make its
            // web addresses tappable.
            privacyPolicyTextView.text = Html.fromHtml(
                getString(R.string.privacy_policy_label_link),
                Html.FROM_HTML_MODE_COMPACT
            )
            Linkify.addLinks(privacyPolicyTextView, Linkify.WEB_URLS)
            privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        }

        webView = findViewById(R.id.webView)
        // Starts the WebView on an empty page, so nothing is loaded until showADLogin sets a real
        // URL.
        webView.loadUrl("about:blank")
        webViewContainer = findViewById(R.id.webViewContainer)

        progressBar = findViewById(R.id.progressWheel)

        editTextUsername = findViewById(R.id.editUsername)
        editTextPassword = findViewById(R.id.editPassword)

        textInputLayoutUsername = findViewById(R.id.textInputLayoutUsername)
        textInputLayoutPassword = findViewById(R.id.textInputLayoutPassword)

        appVersion = findViewById(R.id.appVersion)
        appVersion.text = String.format(
            getString(R.string.version_formatter),
            "3.6.0-prod6",
            21267
        )

        // Pre-fills the last saved username and moves the cursor to its end; an empty value leaves
        // the selection untouched.
        editTextUsername.setText(userSettings.username)
        if (editTextUsername.text.isNotEmpty()) {
            editTextUsername.setSelection(editTextUsername.text.length)
        }

        // Goes back from the web login to the username step: clears the stored web-login URL and
        // the password-login flag, hides the WebView and shows the inputs with the password field
        // hidden.
        buttonLoginWithAnotherService.setOnClickListener {
            userSettings.saveADLoginURL(null)
            userSettings.setIsLegacyLogin(false)
            appVersion.visibility = View.VISIBLE
            updateBackground(false)
            webViewContainer.visibility = View.GONE
            layoutInputs.visibility = View.VISIBLE
            updateInputBlock(false)
            // Must come after updateInputBlock, which binds attemptLogin(); this replaces it so a
            // click on the username-only step skips the phone dialog and goes straight to
            // checkLogin.
            buttonLogin.setOnClickListener { if (isFieldsValid) attemptLogin(null,true) }
        }

        // Typing in either field clears that field's error set by isFieldsValid.
        editTextUsername.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textInputLayoutUsername.error = null
                textInputLayoutUsername.isErrorEnabled = false
            }
        })
        editTextPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textInputLayoutPassword.error = null
                textInputLayoutPassword.isErrorEnabled = false
            }
        })

        buttonLogin = findViewById(R.id.buttonLogin)
        // First binding of the login button. phoneNumberEnabled is true with a null number, so
        // attemptLogin calls doLogin(null, null), which takes the username-check path while the
        // password field is hidden.
        buttonLogin.setOnClickListener { if (isFieldsValid) attemptLogin(null,true) }

        val resetPasswordUrl = getString(R.string.reset_password_link)

        val tvForgotPassword = findViewById<TextView>(R.id.textviewForgotPassword)
            tvForgotPassword.visibility = View.GONE

        // Without a username extra the screen opens on the username-only step; with one, both
        // fields are filled from the extras and the password field stays visible.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(EXTRA_USERNAME))) {
            textInputLayoutPassword.visibility = View.GONE
        } else {
            editTextUsername.setText(intent.getStringExtra(EXTRA_USERNAME))
            editTextPassword.setText(intent.getStringExtra(EXTRA_PASSWORD))
        }

        // Restores the last mode: a stored web-login URL reopens the WebView, otherwise a
        // password-login flag opens the password step. updateInputBlock runs after showADLogin so
        // it sees the container visible and keeps the other-service button pinned.
        if (userSettings.getADLoginUrl() != null) {
            showADLogin(userSettings.getADLoginUrl())
            updateInputBlock(false)
        } else if (userSettings.isLegacyLogin) {
            updateInputBlock(true)
        }
    }

    /**
     * Checks for a pending in-app update each time the screen resumes; with no update manager the
     * method returns early. A finished download shows a snackbar to complete it. Otherwise a
     * non-cancelable prompt is shown only when an update is available, immediate updates are
     * allowed and the priority is at least 4, so a priority-3 update shows nothing.
     */
    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        val appUpdateManager = ObrazoCore.getInstance().appUpdateManager
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager?.appUpdateInfo ?: return
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            // Completed state should be checked before any other state.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                LayoutUtils.popupSnackbarForCompleteUpdate(this, R.id.layout_inputs!!)
            } else if (appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) &&
                    appUpdateInfo.updatePriority() >= 4
                ) {
                    // app update found, ask the user to update
                    val updateAppDialog = MessageDialogFragment.newInstance(
                        MESSAGE_DIALOG_UPDATE_APP,
                        getString(R.string.app_update_popup),
                        getString(R.string.app_update_popup_action)
                    )
                    updateAppDialog.setMessageDialogListener(this)
                    updateAppDialog.setCancelable(false)
                    updateAppDialog.show(supportFragmentManager, MESSAGE_DIALOG_UPDATE_APP)
                }
            }
        }
    }

    /**
     * While not logged in with a stored web-login URL, the WebView session cookies are removed
     * when the activity is destroyed, so the next visit to the web login starts without them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!userSettings.isLoginOn && userSettings.getADLoginUrl() != null) {
            CookieManager.getInstance().removeSessionCookies(null)
            LOG.logDebug(
                "Cookies session cleared on app close",
                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.NETWORK, LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE
            );
        }
    }

    /**
     * Both public overloads pass a null cognito URL, so they lead to the password or
     * username-check path of doLogin.
     */
    protected fun attemptLogin() {
        attemptLogin(null, false, null)
    }

    protected fun attemptLogin(phoneNumber: String?, phoneNumberEnabled: Boolean) {
        attemptLogin(phoneNumber, phoneNumberEnabled, null)
    }

    private fun attemptLogin(
        phoneNumber: String?,
        phoneNumberEnabled: Boolean,
        cognitoUrl:String?
    ) {
        // The developer username check runs before any network call; the method returns without
        // logging in.
        if (TextUtils.equals(editTextUsername.text.toString(), DEVELOPER_MODE_USERNAME)) {
            userSettings.saveDeveloperModeState(true)
            userSettings.saveExtendedLogsState(true)
            DeveloperActivity.start(this)
            return
        }
        var phoneNumberVar = phoneNumber
        // With phoneNumberEnabled false the stored phone number replaces the argument; with true
        // the argument is used as is.
        if (!phoneNumberEnabled) {
            phoneNumberVar = userSettings.phoneNumber
        }
        // The phone dialog opens only when showPhoneNumber is set, phoneNumberEnabled is false,
        // and either the stored number is empty or there is no username extra and the
        // enterphonenumber resource is true. Example: stored number empty, showPhoneNumber true,
        // called via attemptLogin() gives the dialog; the same call via attemptLogin(null, true)
        // gives doLogin directly. The cognito URL is kept in the field so onPhoneInput can pass it
        // on.
        if ((!phoneNumberEnabled && (TextUtils.isEmpty(phoneNumberVar)
                    || (intent == null || TextUtils.isEmpty(intent.getStringExtra(EXTRA_USERNAME)))
                    && resources.getBoolean(R.bool.enterphonenumber))) && userSettings.showPhoneNumber) {
            this.cognitoUrl = cognitoUrl
            showInputPhoneDialog(phoneNumberVar)
        } else {
            doLogin(phoneNumberVar, cognitoUrl)
        }
    }

    /**
     * The number is editable when the editphonenumber resource is true; otherwise it is locked
     * only when a number was already given and is non-empty. Example: already given and non-empty
     * with the resource false makes it read-only and swaps the second line of the message.
     */
    private fun showInputPhoneDialog(phoneNumberValue: String?) {
        val isPhoneNumberEditable: Boolean
        var message =
            ("${getString(R.string.input_dialog_phone_number_message)}\n${getString(
                R.string.input_dialog_phone_number_message_additional)}")
        isPhoneNumberEditable = if (resources.getBoolean(R.bool.editphonenumber)){
            true
        } else {
            !(userSettings.isPhoneNumberAlreadyInputted && !TextUtils.isEmpty(phoneNumberValue))
        }
        if (!isPhoneNumberEditable) {
            message =
                ("${getString(R.string.input_dialog_phone_number_message)}\n${getString(
                    R.string.input_dialog_phone_number_message_additional_editdisabled)}")
        }
        val enterPhoneNumberDialog = InputPhoneDialogFragment.newInstance(
            getString(R.string.input_dialog_phone_number_title),
            message, phoneNumberValue,
            INPUT_DIALOG_PHONE_NUMBER, isPhoneNumberEditable, R.style.AppTheme_AlertDialogTheme
        )
        enterPhoneNumberDialog.setPhoneInputDialogListener(this)
        enterPhoneNumberDialog.show(supportFragmentManager, INPUT_DIALOG_PHONE_NUMBER)
    }

    /**
     * Switches the screen to the web login: shows the WebView, pins the other-service button to
     * the bottom and hides the version label. It installs a client that watches for the login
     * callback URL and loads aDLoginUrl, which must be non-null because of the !! below.
     */
    protected open fun showADLogin(aDLoginUrl: String?) {
        webViewContainer.visibility = View.VISIBLE
        buttonLoginWithAnotherService.visibility = View.VISIBLE
        appVersion.visibility = View.GONE
        updateBackground(true)
        val buttonLoginParams = buttonLoginWithAnotherService.layoutParams
        if (buttonLoginParams is RelativeLayout.LayoutParams) {
            buttonLoginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            buttonLoginWithAnotherService.layoutParams = buttonLoginParams
        }

        webView.webChromeClient = WebChromeClient()
        // JavaScript is enabled because the callback handler reads the user's email from the page
        // with evaluateJavascript. DOM storage and database are enabled for the login pages.
        webView.settings.setDatabaseEnabled(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Captures the activity, so the click handler built inside the anonymous WebViewClient
        // calls isFieldsValid and attemptLogin on it.
        val baseLoginContext = this
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }

            // When a logout URL earlier set canGoBackToLogin and the finished page is on one of
            // the two login hosts, the screen resets to the username step. That reset clears the
            // stored URL, cookies and the WebView page and consumes the flag, so it happens once
            // per logout.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val canGoBackToLogin = userSettings.canGoBackToLogin
                if (canGoBackToLogin && (
                            url.startsWith("https://login.dev.skyresponse.com") ||
                        url.startsWith("https://login.skyresponse.com")
                   )) {
                    userSettings.saveADLoginURL(null)
                    userSettings.setIsLegacyLogin(false)
                    webView.loadUrl("about:blank")
                    CookieManager.getInstance().removeSessionCookies(null)
                    appVersion.visibility = View.VISIBLE
                    updateBackground(false)
                    webViewContainer.visibility = View.GONE
                    layoutInputs.visibility = View.VISIBLE
                    updateInputBlock(false)
                    buttonLogin.setOnClickListener {
                        if (baseLoginContext.isFieldsValid) baseLoginContext.attemptLogin(null,true)
                    }
                    userSettings.saveCanGoBackToLogin(false);
                }
                progressBar.visibility = View.GONE
            }

            // A URL carrying all four markers (userpool, adminid, token, user) is the login
            // callback. The page's user-email text fills the username field, then the URL is
            // handed to attemptLogin as the cognito URL, and returning true keeps the WebView from
            // loading it. A URL containing a logout marker sets the flag that onPageFinished
            // checks.
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The query may carry login tokens, so only the part before it is logged
                LOG.logInfo(
                    "shouldOverrideUrlLoading, url:" + url.substringBefore("?"),
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.NETWORK, LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE
                );
                if (url.contains("userpool=") && url.contains("adminid=") && url.contains("token=") && url.contains("user=")) {
                    webView.evaluateJavascript("(function() { return document.getElementById('user-email').textContent; })();")
                    { userEmail ->
                        if (!userEmail.isNullOrEmpty()) {
                            // evaluateJavascript delivers the result as a JSON-encoded string, so
                            // the surrounding quotes are stripped before the value is used; an
                            // empty or blank result leaves the username field unchanged.
                            val currentUserEmail = userEmail.replace("\"", "")
                            if (currentUserEmail.isNotEmpty() && !currentUserEmail.isBlank()) {
                                editTextUsername.setText(currentUserEmail)
                            }
                        }
                        attemptLogin(null, false, url)                    }
                    return true
                } else if (url.contains("logout?")) {
                    userSettings.saveCanGoBackToLogin(true)
                }
                view.loadUrl(url)
                return false
            }
        }
        webView.loadUrl(aDLoginUrl!!)
        // Back on key-down leaves the web login for the inputs with the password hidden, without
        // clearing the stored web-login URL, and returns true to consume the key; other keys and
        // key-up return false.
        webView.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        appVersion.visibility = View.VISIBLE
                        updateBackground(false)
                        webViewContainer.visibility = View.GONE
                        webView.loadUrl("about:blank")
                        layoutInputs.visibility = View.VISIBLE
                        textInputLayoutPassword.visibility = View.GONE
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
        // Hidden last, after the WebView is set up.
        layoutInputs.visibility = View.GONE
    }

    /**
     * This is a permission chain that stops at the first missing permission: audio and the
     * draw-over-apps permission (only with a non-empty token), then notifications on Android 13
     * and later, then fine plus coarse location, then background location (API 30 and later). Each
     * result callback calls this method again, so the chain starts over and moves on once a step is
     * granted or its explanation dialog is declined.
     */
    open fun launchNextScreen() {
        // Each step that is not yet satisfied sets this to false and starts a request or dialog;
        // the result comes back through a callback that calls this method again.
        var readyToLaunch = true
        val permissions: MutableList<String> = ArrayList()

        // Audio and the draw-over-apps step run only when twilioController holds a non-empty
        // token; with an empty token both are skipped.
        if (!TextUtils.isEmpty(ObrazoCore.getInstance().twilioController.twilioToken)) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                readyToLaunch = false
                // If there is an explanation for necessity in case permission was denied (this is returned true)
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    val audioPermissionDialog = MessageDialogFragment.newInstance(
                        Manifest.permission.RECORD_AUDIO,
                        getString(R.string.record_audio_permission_denied),
                        true
                    )
                    audioPermissionDialog.setCancelable(false)
                    audioPermissionDialog.setMessageDialogListener(this)
                    audioPermissionDialog.show(
                        supportFragmentManager,
                        Manifest.permission.RECORD_AUDIO
                    )
                } else {
                    requestAudioPermission.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
        }
        // Checked only after audio passes. handleDrawOverlayPermissionDenied handles the missing
        // permission, and the listener registered in onStart receives its outcome.
        if (readyToLaunch && !TextUtils.isEmpty(
                ObrazoCore.getInstance().twilioController.twilioToken
            )
            && !PermissionUtils.hasDrawOverlayPermission(this)
        ) {
            readyToLaunch = false
            PermissionUtils.handleDrawOverlayPermissionDenied(this)
        }
        // Additionally, in Android 13 (Tiramisu) and above need to request POST_NOTIFICATIONS run time permission
        if (readyToLaunch) {
            // Below Android 13, or once the user declined the explanation dialog, this step passes
            // and the location steps run instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notificationPermissionSkipped &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                readyToLaunch = false
                // If there is an explanation for necessity in case permission was denied (this is returned true)
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    notificationPermissionDialog = MessageDialogFragment.newInstance(
                        Manifest.permission.POST_NOTIFICATIONS,
                        getString(R.string.notifications_permission_denied),
                        true
                    )
                    if (notificationPermissionDialog != null) {
                        notificationPermissionDialog!!.setCancelable(false)
                        notificationPermissionDialog!!.setMessageDialogListener(this)
                        notificationPermissionDialog!!.show(
                            supportFragmentManager,
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    }
                } else {
                    // Show system dialog
                    requestNotificationsPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            } else if (!locationPermissionSkipped) {
                // case when the POST_NOTIFICATIONS is granted, declined or not needed
                // Below we will check location as a mandatory app functionality:
                // foreground location first, then ACCESS_BACKGROUND_LOCATION separately
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // Background location is asked for only after both foreground location
                    // permissions are granted, which keeps the two requests separate. Below API 30
                    // it is not asked here: it does not exist before API 29, and the denial
                    // dialog's settings label needs API 30.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ) !=
                        PackageManager.PERMISSION_GRANTED) {
                        // Background location is missing on API 30 and later. The dialog is shown
                        // if a rationale is available, otherwise the system request is launched;
                        // both end in the background callback or in onMessageDialogNegative.
                        readyToLaunch = false
                        // If there is an explanation for necessity in case permission was denied (this is returned true)
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )
                        ) {
                            backgroundLocationPermissionDialog =
                                MessageDialogFragment.newInstance(
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                    getString(
                                        R.string.background_location_permission_denied,
                                        packageManager.backgroundPermissionOptionLabel
                                    ),
                                    true
                                )
                            if (backgroundLocationPermissionDialog != null) {
                                backgroundLocationPermissionDialog!!.setCancelable(false)
                                backgroundLocationPermissionDialog!!.setMessageDialogListener(this)
                                backgroundLocationPermissionDialog!!.show(
                                    supportFragmentManager,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                )
                            }
                        } else {
                            // Show system dialog
                            requestBackgroundLocationPermission.launch(
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )
                        }
                    }
                } else {
                    // Fine or coarse location is missing: explain first if a rationale is
                    // available, otherwise request both together.
                    readyToLaunch = false
                    // If there is an explanation for necessity in case permission was denied (this is returned true)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        locationPermissionDialog = MessageDialogFragment.newInstance(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            getString(R.string.background_location_prominent_disclosure),
                            true
                        )
                        if (locationPermissionDialog != null) {
                            locationPermissionDialog!!.setCancelable(false)
                            locationPermissionDialog!!.setMessageDialogListener(this)
                            locationPermissionDialog!!.show(
                                supportFragmentManager,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        }
                    } else {
                        // Show system dialog
                        requestLocationPermission.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        )
                    }
                }
            }
        }
        // All steps passed. The foreground service starts, then the user goes to the main screen
        // if respondent groups are already selected, or to group selection otherwise, and this
        // activity finishes.
        if (readyToLaunch) {
            ObrazoForegroundService.start(this)
            if (userSettings.isSelectedRespondentGroups) {
                // We should not start new activities if we already have them at bag stack
                if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                    finish()
                    return
                }
                ObrazoCore.getInstance().serviceHelper.getRequest(SendMessageCommand::class.java.name)
                launchMainActivity()
            } else {
                launchSelectRespondentGroupActivity()
            }
            finish()
        }
    }

    private fun launchMainActivity() {
        mainActivityRouter.startMainActivity(this)
    }

    private fun launchSelectRespondentGroupActivity() {
        SelectRespondentGroupActivity.start(this)
    }

    /**
     * Checks both fields before returning, so both errors can show at once; the password is
     * checked only while its field is visible. Example: empty username with the password hidden
     * gives false and a single error.
     */
    protected val isFieldsValid: Boolean
        get() {
            var isFieldsValid = true
            if (editTextUsername.length() < 1) {
                textInputLayoutUsername.isErrorEnabled = true
                textInputLayoutUsername.error = getString(R.string.username_can_not_be_empty)
                isFieldsValid = false
            }
            if (textInputLayoutPassword.visibility == View.VISIBLE) {
                if (editTextPassword.length() < 1) {
                    textInputLayoutPassword.isErrorEnabled = true;
                    textInputLayoutPassword.error = getString(R.string.password_can_not_be_empty)
                    isFieldsValid = false
                }
            }
            return isFieldsValid
        }

    /**
     * Negative buttons: the empty-number warning goes back to the phone dialog, the audio
     * explanation closes the activity, and notification or location explanations mark their step
     * skipped and rerun the chain.
     */
    override fun onMessageDialogNegative(tag: String) {
        if (TextUtils.equals(tag, WARNING_EMPTY_PHONE_NUMBER)) {
            showInputPhoneDialog(userSettings.phoneNumber)
        } else if (TextUtils.equals(tag, Manifest.permission.RECORD_AUDIO)) {
            finish()
        } else if (TextUtils.equals(tag, Manifest.permission.POST_NOTIFICATIONS)) {
            // If POST_NOTIFICATIONS permission was rejected - proceed to other permissions check.
            notificationPermissionSkipped = true
            launchNextScreen()
        } else if (TextUtils.equals(tag, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // Proceed; the permissions are checked again on the next screen launch
            locationPermissionSkipped = true
            launchNextScreen()
        } else if (TextUtils.equals(tag, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Proceed; the permissions are checked again on the next screen launch
            locationPermissionSkipped = true
            launchNextScreen()
        }
    }

    /**
     * Positive buttons: the empty-number warning logs in with no number, the wrong-code dialog
     * reopens the code input, the update prompt opens the store, and permission explanations open
     * the app settings. Returning from settings runs the chain again through onStart.
     */
    override fun onMessageDialogPositive(tag: String) {
        if (TextUtils.equals(tag, WARNING_EMPTY_PHONE_NUMBER)) {
            doLogin(null, cognitoUrl)
        } else if (TextUtils.equals(tag, TWO_FACTOR_ERROR)) {
            showTwoAuthCodeDialog()
        } else if (TextUtils.equals(tag, Manifest.permission.RECORD_AUDIO)) {
            Utils.openApplicationSettings(this)
        } else if (TextUtils.equals(tag, MESSAGE_DIALOG_UPDATE_APP)) {
            Utils.openAppInGooglePlay(this, packageName)
        } else if (TextUtils.equals(tag, Manifest.permission.POST_NOTIFICATIONS)) {
            notificationPermissionDialog = null
            Utils.openApplicationSettings(this)
        } else if (TextUtils.equals(tag, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            backgroundLocationPermissionDialog = null
            Utils.openApplicationSettings(this)
        } else if (TextUtils.equals(tag, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationPermissionDialog = null
            Utils.openApplicationSettings(this)
        }
    }

    /**
     * The saveLogin choice is stored as showPhoneNumber, and attemptLogin asks for a number only
     * while that is true. An empty number is saved too, then the warning lets the user continue
     * without one or go back.
     */
    override fun onPhoneInput(value: String?, saveLogin: Boolean, tag: String) {
        if (TextUtils.equals(tag, INPUT_DIALOG_PHONE_NUMBER)) {
            userSettings.savePhoneNumber(value)
            userSettings.setIsPhoneNumberAlreadyInputted(true)
            userSettings.saveShowPhoneNumber(saveLogin)
            if (TextUtils.isEmpty(value)) {
                val warningDialog = MessageDialogFragment.newInstance(
                    WARNING_EMPTY_PHONE_NUMBER,
                    getString(R.string.empty_phone_number_warning),
                    getString(R.string.button_continue),
                    getString(R.string.back),
                    true
                )
                warningDialog.setMessageDialogListener(this)
                warningDialog.show(supportFragmentManager, WARNING_EMPTY_PHONE_NUMBER)
            } else {
                doLogin(value, cognitoUrl)
            }
        }
    }

    /**
     * "google" and "sms" get a numeric field limited to 6 digits; any other type, including null,
     * gets a text field with maxLength 0 and no hint. endRequest is called once the dialog is
     * shown.
     */
    private fun showTwoAuthCodeDialog() {
        LOG.logInfo(
            "showTwoAuthCodeDialog, twoFactorAuthType:" + twoFactorAuthType,
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.USERINTERACTION, LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        );
        val hint: String?
        val type: Int
        val maxLength: Int
        val message: String
        if (TextUtils.equals(twoFactorAuthType, "google")) {
            hint = getString(R.string.two_factor_authentication_digital_placeholder)
            type = InputType.TYPE_CLASS_NUMBER
            maxLength = 6
            message = getString(R.string.two_factor_authentication_google)
        } else if (TextUtils.equals(twoFactorAuthType, "sms")) {
            hint = getString(R.string.two_factor_authentication_digital_placeholder)
            type = InputType.TYPE_CLASS_NUMBER
            maxLength = 6
            message = getString(R.string.two_factor_authentication_sms)
        } else {
            hint = null
            type = InputType.TYPE_CLASS_TEXT
            maxLength = 0
            message = getString(R.string.two_factor_authentication_alphabetical)
        }
        val twoFaDialog = InputCodeDialogFragment.newInstance(
            getString(R.string.two_factor_authentication_title),
            message,
            getString(android.R.string.ok),
            getString(android.R.string.cancel),
            null,
            hint,
            TWO_FACTOR_REQUIRED, type, maxLength, R.style.AppTheme_AlertDialogTheme
        )
        twoFaDialog.setInputCodeDialogListener(this)
        twoFaDialog.show(supportFragmentManager, TWO_FACTOR_REQUIRED)
        getServerController(0).endRequest()
    }

    internal fun showResetPasswordDialog() {
        // Prefers the view model's current data and falls back to the value restored in onCreate;
        // if both are null the !! below throws.
        resetPasswordData = loginViewModel.resetPasswordData.value ?: resetPasswordData
        LOG.logInfo(
            "showResetPasswordDialog, ResetPasswordRequired:" + resetPasswordRequired,
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.USERINTERACTION, LogUtils.getThreadName(),
            LogSensitivity.NONSENSITIVE
        );
        val resetPasswordDialog = ResetPasswordDialogFragment.newInstance(
            getString(R.string.update_password),
            getString(R.string.update_password_message),
            getString(R.string.change_password),
            resetPasswordData!!,
            RESET_PASSWORD_REQUIRED ?: "RESET_DIALOG_TAG",
            R.style.AppTheme_AlertDialogTheme
        )
        resetPasswordDialog.setResetPasswordDialogListener(this)
        resetPasswordDialog.show(supportFragmentManager, RESET_PASSWORD_REQUIRED)
        getServerController(0).endRequest()
    }

    /**
     * Chooses one of three paths. A non-null cognitoUrl logs in with the web callback. A null URL
     * with the password field visible logs in with username and password. A null URL with the
     * password field hidden only checks the username to learn which login this account uses.
     */
    protected fun doLogin(phoneNumber: String?, cognitoUrl: String?) {
        if (cognitoUrl == null) {
            if (textInputLayoutPassword.visibility == View.VISIBLE) {
                getServerController(0).showProgress()

                val username = editTextUsername.text.trim().toString()
                val password = editTextPassword.text.toString()
                // invokeOnCompletion receives a non-null throwable when the job failed or was
                // cancelled. Errors the job records in the view model's error field count as
                // failure too, so both are checked.
                loginViewModel.getTokenForLogin(username, password).invokeOnCompletion { throwable ->
                    if (throwable != null || loginViewModel.error.value != null) {
                        handleLoginError(throwable, loginViewModel.error.value)
                    } else {
                        val auth2faType = loginViewModel.auth2faType.value
                        // A non-blank two-factor type means the password was accepted but a code
                        // is still needed; the token is kept and the code dialog opens instead of
                        // registering.
                        if (!auth2faType.isNullOrEmpty() && !auth2faType.isBlank()) {
                            twoFactorAuthType = auth2faType
                            twoFactorAuthToken = loginViewModel.authToken.value?.value
                            twoFactorTokenType = loginViewModel.authToken.value?.type
                            showTwoAuthCodeDialog()
                        } else {
                            // A required password reset comes before registration. The dialog
                            // opens once forceResetPassword completes without an error.
                            if (loginViewModel.resetPasswordRequired.value != null) {
                                loginViewModel.authToken.value?.let {
                                    loginViewModel.forceResetPassword(it).invokeOnCompletion { resetThrowable ->
                                        if (resetThrowable != null || loginViewModel.error.value != null) {
                                            handleLoginError(resetThrowable, loginViewModel.error.value)
                                        } else {
                                            showResetPasswordDialog()
                                        }
                                    }
                                } ?: run {
                                    LOG.logError(
                                        "Auth token cannot be null",
                                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE,
                                        null
                                    )
                                    getServerController(0).showErrorAlert(
                                        getString(R.string.failure_login),
                                        "ERROR_DIALOG_GENERAL", false
                                    )
                                    loginViewModel.clearLoginState()
                                }
                            } else {
                                // No reset and no second factor: register the device with the
                                // token just received, or report a general failure and clear the
                                // login state if there is no token.
                                loginViewModel.authToken.value?.let {
                                    registerApp(phoneNumber, it)
                                } ?: run {
                                    LOG.logError(
                                        "Auth token cannot be null",
                                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE,
                                        null
                                    )
                                    getServerController(0).showErrorAlert(
                                        getString(R.string.failure_login),
                                        "ERROR_DIALOG_GENERAL", false
                                    )
                                    loginViewModel.clearLoginState()
                                }
                            }
                        }
                    }
                }
            } else {
                getServerController(0).showProgress()
                val query = editTextUsername.text.trim().toString()
                // On success, externalLogin false opens the password step and stores the
                // password-login flag. Any other value, including null, opens the web login at
                // externalUrl. Progress is hidden here after either success branch; a failure
                // resets the phone-given flag and reports through handleLoginError.
                loginViewModel.checkLogin(query).invokeOnCompletion { throwable ->
                    if (throwable != null || loginViewModel.error.value != null) {
                        userSettings.setIsPhoneNumberAlreadyInputted(false)
                        handleLoginError(throwable, loginViewModel.error.value)
                    } else {
                        if (loginViewModel.externalLogin.value == false) {
                            userNameIsChecked = editTextUsername.text.toString()
                            updateInputBlock(true)
                            userSettings.setIsLegacyLogin(true)
                        } else if (webView != null) {
                            showADLogin(loginViewModel.externalUrl.value)
                        } else {
                            val messageDialogFragment = MessageDialogFragment.newInstance(
                                MessageDialogFragment::class.java.name,
                                getString(R.string.webview_not_found),
                                false
                            )
                            messageDialogFragment.isCancelable = true
                            messageDialogFragment.show(
                                supportFragmentManager,
                                MessageDialogFragment::class.java.name
                            )
                        }
                    }
                    getServerController(0).hideProgress()
                }
            }
        } else {
            getServerController(0).showProgress()
            // The cognito path registers with the resulting token even when it is null;
            // registerApp's !! then throws, and its catch for Exception logs the error and
            // rethrows it.
            loginViewModel.cognitoLogin(cognitoUrl).invokeOnCompletion { throwable ->
                if (throwable != null || loginViewModel.error.value != null) {
                    handleLoginError(throwable, loginViewModel.error.value)
                } else {
                    registerApp(phoneNumber, loginViewModel.authToken.value)
                }
            }
        }
    }

    override fun onInputCode(code: String, tag: String, inputObject: Serializable?) {
        if (TextUtils.equals(tag, TWO_FACTOR_REQUIRED)) {
            // A stored number that is empty or just "+" is sent as no number.
            var phoneValue: String? = userSettings.phoneNumber
            if (TextUtils.isEmpty(phoneValue) || TextUtils.equals(phoneValue, "+")) {
                phoneValue = null
            }
            // The code is submitted only while the password field is visible and a token from the
            // password step is held. A successful login2fa then goes to the reset dialog or to
            // registration, the same way doLogin does after a password login.
            if (textInputLayoutPassword.visibility == View.VISIBLE) {
                loginViewModel.authToken.value?.let {
                    getServerController(0).showProgress()
                    loginViewModel.login2fa(it, code).invokeOnCompletion { throwable ->
                        if (throwable != null || loginViewModel.error.value != null) {
                            handleLoginError(throwable, loginViewModel.error.value)
                        } else {
                            if (loginViewModel.resetPasswordRequired.value != null) {
                                loginViewModel.authToken.value?.let {
                                    loginViewModel.forceResetPassword(it).invokeOnCompletion { resetThrowable ->
                                        if (resetThrowable != null || loginViewModel.error.value != null) {
                                            handleLoginError(resetThrowable, loginViewModel.error.value)
                                        } else {
                                            showResetPasswordDialog()
                                        }
                                    }
                                } ?: run {
                                    LOG.logError(
                                        "Auth token cannot be null",
                                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE,
                                        null
                                    )
                                    getServerController(0).showErrorAlert(
                                        getString(R.string.failure_login),
                                        "ERROR_DIALOG_GENERAL", false
                                    )
                                    loginViewModel.clearLoginState()
                                }
                            } else {
                                registerApp(phoneValue, loginViewModel.authToken.value)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a non-empty push token and a non-null authorization token. An empty push token
     * becomes EmptyDeviceTokenException, which ends in the empty-token alert.
     * IllegalStateException is only logged, and any other exception is logged and rethrown.
     */
    private fun registerApp(phoneNumberValue: String?, authorizationToken: AuthorizationToken?) {
        try {
            val pushToken = userSettings.pushToken
            if (pushToken.isNullOrEmpty()) {
                throw EmptyDeviceTokenException()
            }

            val registerRequest =
                SdkCentralRegisterRequest(
                    getString(R.string.app_name_for_push),
                    phoneNumberValue,
                    pushToken,
                    false,
                    true,
                    "eu.obrazo.receptionandroid",
                    "3.6.0-prod6")

            val username = editTextUsername.text.trim().toString()
            loginViewModel.doRegister(registerRequest, username, authorizationToken!!).invokeOnCompletion { throwable ->
                if (throwable != null || loginViewModel.error.value != null) {
                    LOG.logWarn(
                        "Failed to register app",
                        LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
                    )
                    handleLoginError(throwable, loginViewModel.error.value)
                } else {
                    // When the server marks the local data as stale, the repository is cleared
                    // before the new respondent and groups are saved.
                    if (loginViewModel.shouldClearDatabase.value == true) {
                        val repository = ObrazoCore.getInstance().repository
                        repository.clear()
                        LOG.logDebug("Cleared repository for old database",
                            LogSource(LogUtils.getClassName(),
                                LogUtils.getLineNumber()), LogType.GENERAL,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
                        );
                    }
                    // With no respondent, the id becomes the string "null", since Kotlin's
                    // toString on a null receiver returns that text.
                    FirebaseCrashlytics.getInstance().setUserId(settingsRepository.respondent?.respondentId.toString())
                    val repository = ObrazoCore.getInstance().repository
                    settingsRepository.respondent?.let {
                        // The SDK respondent's string form is parsed with the app's Gson into a
                        // CentralRespondent before it is saved locally.
                        repository.saveRespondent(
                            CentralApiClient.getGson().fromJson(settingsRepository.respondent.toString(), CentralRespondent::class.java))
                    }
                    // Each SDK group is copied field by field, with a null description stored as
                    // an empty string. With no groups an empty list is saved, replacing whatever
                    // was stored.
                    val centralGroups = ArrayList<CentralRespondentGroup>()
                    if (settingsRepository.centralRespondentGroups != null) {
                        settingsRepository.centralRespondentGroups!!.sdkCentralRespondentGroupList?.let {
                            for (sdkCentralRespondentGroup in it) {
                                centralGroups.add(
                                    CentralRespondentGroup(
                                        sdkCentralRespondentGroup.respondentGroupId,
                                        sdkCentralRespondentGroup.description ?: "",
                                        sdkCentralRespondentGroup.isForced,
                                        sdkCentralRespondentGroup.isSelected,
                                        sdkCentralRespondentGroup.activeRespondents,
                                        sdkCentralRespondentGroup.totalRespondents,
                                        sdkCentralRespondentGroup.usingPlanningView
                                    )
                                )
                            }
                        }
                    }
                    repository.saveCentralRespondentGroups(centralGroups)
                    // App registered, launch next screen
                    launchNextScreen()
                }
            }
        } catch (e: IllegalStateException) {
            LOG.logError(
                "IllegalStateException RegistrationIntent onHandleIntent",
                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e
            )
        } catch (e: EmptyDeviceTokenException) {
            LOG.logError(
                "EmptyDeviceTokenException",
                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e
            )
            handleLoginError(e, null)
        } catch (e: Exception) {
            LOG.logError(
                "Unexpected Exception",
                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e
            )
            throw e
        }
    }

    internal fun handleLoginError(throwable: Throwable?, loginStateError: Throwable?) {
        // The view model's error wins over the job's throwable; if both are null the !! throws, so
        // every caller must pass at least one non-null value.
        val reason = loginStateError ?: throwable!!
        LOG.logError(
            "Login failed: ${reason.message}",
            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
            LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, reason
        )
        var clearViewState = true
        // Server errors are matched on the error code, and for bad credentials also on the exact
        // description text. An invalid_grant with any other description falls to the general
        // failure alert.
        if (reason is SdkNetworkException) {
            val error = reason as SdkNetworkException
            if (TextUtils.equals(
                    error.errorResponse.error, "invalid_grant") &&
                TextUtils.equals(
                    error.errorResponse.errorDescription,
                    "The user name or password is incorrect."
                )
            ) {
                val isNotSkyResponseClient = TextUtils.equals("obrazo", "viser")

                getServerController(0).showErrorAlert(
                    getString(R.string.error_bad_credentials),
                    ERROR_DIALOG_BAD_CREDENTIALS_TAG, isNotSkyResponseClient
                )
            } else if (TextUtils.equals(
                    error.errorResponse.error, "TwoFactorTooManyFailedAttempts")
            ) {
                getServerController(0).showErrorAlert(
                    getString(R.string.two_factor_too_many_attempts),
                    "ERROR_DIALOG_GENERAL",
                    true
                )
            } else if (TextUtils.equals(error.errorResponse.error, "TwoFactorInvalidOnetimeCode")) {
                // if wrong two auth code, then keep the login state so the code can be entered again
                clearViewState = false
                val permissionFragment = MessageDialogFragment.newInstance(
                    TWO_FACTOR_ERROR, getString(R.string.two_factor_authentication_title),
                    getString(R.string.two_factor_authentication_wrong_code),
                    false
                )
                permissionFragment.setMessageDialogListener(this)
                permissionFragment.show(supportFragmentManager, TWO_FACTOR_ERROR)
                loginViewModel.clearViewState()
            } else if (TextUtils.equals(error.errorResponse.error, "inactive_admin")) {
                getServerController(0).showErrorAlert(error.errorResponse.errorDescription,
                    "ERROR_DIALOG_GENERAL", true)
            } else if (TextUtils.equals(
                    error.errorResponse.error, "FailedRegisterBadTelephone")) {
                // A rejected phone number turns showPhoneNumber back on, so the next attempt asks
                // for a number again.
                if (!userSettings.showPhoneNumber) {
                    userSettings.saveShowPhoneNumber(true)
                }
                getServerController(0).showErrorAlert(
                    getString(R.string.bad_telephone_number), "ERROR_DIALOG_GENERAL", false
                )
            } else {
                getServerController(0).showErrorAlert(
                    getString(R.string.failure_login), "ERROR_DIALOG_GENERAL", false
                )
            }
        } else if (reason is UnknownHostException || reason is SocketTimeoutException) {
            getServerController(0).showErrorAlert(
                getString(R.string.notification_error_no_connection), "ERROR_DIALOG_GENERAL", false
            )
        } else if (reason is EmptyDeviceTokenException) {
            getServerController(0).showErrorAlert(
                getString(R.string.empty_device_token),
                "ERROR_DIALOG_GENERAL",
                true
            )
        } else {
            getServerController(0).showErrorAlert(
                getString(R.string.failure_login), "ERROR_DIALOG_GENERAL", false
            )
        }
        // Progress is hidden for every error. The login state is cleared unless the case above
        // kept it for a new code.
        getServerController(0).hideProgress()

        if (clearViewState) {
            loginViewModel.clearLoginState()
        }
    }

    /**
     * Cancelling the code dialog drops the pending two-factor login, so the next attempt starts
     * from the password again.
     */
    override fun onCancelInputCode(tag: String, inputObject: Serializable?) {
        when (tag) {
            TWO_FACTOR_REQUIRED -> {
                loginViewModel.clearLoginState()
            }
        }
    }

    /**
     * Each value is written only when non-null; onCreate reads absent keys back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (twoFactorAuthType != null) {
            outState.putString(TWO_FACTOR_AUTH_TYPE, twoFactorAuthType)
        }
        if (error != null) {
            outState.putParcelable(TWO_FACTOR_ERROR, error)
        }
        if (cognitoUrl != null) {
            outState.putString(COGNITO_URL, cognitoUrl)
        }
        if (resetPasswordRequired != null) {
            outState.putString(RESET_PASSWORD_REQUIRED, resetPasswordRequired)
        }
    }

    /**
     * While logged in, this reruns the permission chain on every start except the first after
     * onCreate. Otherwise it reattaches this activity as listener to any dialogs the fragment
     * manager restored, because onStop sets those listeners to null. The update listener is
     * registered only in this branch.
     */
    override fun onStart() {
        super.onStart()
        PermissionUtils.setDrawOverlayPermissionDeniedListener(this)
        if (userSettings.isLoginOn) {
            if (launchCheckedInCreate) {
                launchCheckedInCreate = false
            } else {
                launchNextScreen()
            }
        } else {
            var dialogFragment: Fragment?
            dialogFragment = supportFragmentManager.findFragmentByTag(INPUT_DIALOG_PHONE_NUMBER)
            if (dialogFragment != null) {
                (dialogFragment as InputPhoneDialogFragment?)!!.setPhoneInputDialogListener(this)
            }
            dialogFragment = supportFragmentManager.findFragmentByTag(WARNING_EMPTY_PHONE_NUMBER)
            if (dialogFragment != null) {
                (dialogFragment as MessageDialogFragment?)!!.setMessageDialogListener(this)
            }
            dialogFragment = supportFragmentManager.findFragmentByTag(TWO_FACTOR_REQUIRED)
            if (dialogFragment != null) {
                (dialogFragment as InputCodeDialogFragment?)!!.setInputCodeDialogListener(this)
            }
            dialogFragment = supportFragmentManager.findFragmentByTag(TWO_FACTOR_ERROR)
            if (dialogFragment != null) {
                (dialogFragment as MessageDialogFragment?)!!.setMessageDialogListener(this)
            }
            dialogFragment = supportFragmentManager.findFragmentByTag(Manifest.permission.RECORD_AUDIO)
            if (dialogFragment != null) {
                (dialogFragment as MessageDialogFragment?)!!.setMessageDialogListener(this)
            }

            val appUpdateManager = ObrazoCore.getInstance().appUpdateManager
            appUpdateManager?.registerListener(appUpdateListener)
        }
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart, so no dialog or update callback reaches the activity while it is
        // stopped. Unregistering is done even when onStart took the logged-in branch and never
        // registered the listener.
        PermissionUtils.resetDrawOverlayPermissionDeniedListener(this)
        var dialogFragment: Fragment?
        dialogFragment = supportFragmentManager.findFragmentByTag(INPUT_DIALOG_PHONE_NUMBER)
        if (dialogFragment != null) {
            (dialogFragment as InputPhoneDialogFragment?)!!.setPhoneInputDialogListener(null)
        }
        dialogFragment = supportFragmentManager.findFragmentByTag(WARNING_EMPTY_PHONE_NUMBER)
        if (dialogFragment != null) {
            (dialogFragment as MessageDialogFragment?)!!.setMessageDialogListener(null)
        }
        dialogFragment = supportFragmentManager.findFragmentByTag(TWO_FACTOR_REQUIRED)
        if (dialogFragment != null) {
            (dialogFragment as InputCodeDialogFragment?)!!.setInputCodeDialogListener(null)
        }
        dialogFragment = supportFragmentManager.findFragmentByTag(TWO_FACTOR_ERROR)
        if (dialogFragment != null) {
            (dialogFragment as MessageDialogFragment?)!!.setMessageDialogListener(null)
        }
        dialogFragment = supportFragmentManager.findFragmentByTag(Manifest.permission.RECORD_AUDIO)
        if (dialogFragment != null) {
            (dialogFragment as MessageDialogFragment?)!!.setMessageDialogListener(null)
        }

        val appUpdateManager = ObrazoCore.getInstance().appUpdateManager
        if (appUpdateManager != null)
            appUpdateManager.unregisterListener(appUpdateListener)
    }

    /**
     * Initialized when the activity is constructed, before onStart registers it; it shows the
     * complete-update snackbar once a download finishes.
     */
    private var appUpdateListener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { installState ->
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                LayoutUtils.popupSnackbarForCompleteUpdate(this, R.id.layout_inputs!!)
            }
        }

    /**
     * An empty password or reset token is reported as a response parse error. On success the login
     * state is cleared and a toast confirms the change, leaving the user on the login screen.
     */
    override fun onInput(password: String?, passwordResetToken: String?, tag: String) {
        when(tag) {
            RESET_PASSWORD_REQUIRED -> {
                if (password.isNullOrEmpty()) {
                    handleLoginError(null, SdkException(SdkExceptionReason.ParseResponseError))
                } else if (passwordResetToken.isNullOrEmpty()) {
                    handleLoginError(null, SdkException(SdkExceptionReason.ParseResponseError))
                } else {
                    // doResetPassword
                    getServerController(0).showProgress()

                    loginViewModel.resetPassword(SdkCentralResetPasswordRequest(
                        passwordResetToken, password)).invokeOnCompletion { throwable ->
                        if (throwable != null || loginViewModel.error.value != null) {
                            LOG.logWarn(
                                "Failed to reset password",
                                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
                            )
                            handleLoginError(throwable, loginViewModel.error.value)
                        } else {
                            loginViewModel.clearLoginState()
                            getServerController(0).hideProgress()
                            Toast.makeText(this, getString(R.string.password_updated), Toast.LENGTH_LONG).show()
                            LOG.logInfo(
                                "Password was updated",
                                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling the reset dialog clears the login state, so the pending login does not continue.
     */
    override fun onCancelInput(tag: String) {
        when (tag) {
            RESET_PASSWORD_REQUIRED -> {
                loginViewModel.clearLoginState()
            }
        }
    }

    protected fun updateBackground(adLoginEnabled: Boolean) {
        val mainContainerBackground = window
        // The subclass picks the drawable from the soft-key flag and the web-login mode; a null
        // return throws here.
        mainContainerBackground.setBackgroundDrawableResource(getBackgroundImage(Utils.hasSoftKeys(this), adLoginEnabled)!!)
    }

    /**
     * Returns the window background resource for the given soft-key state and web-login mode;
     * updateBackground requires a non-null value.
     */
    @DrawableRes
    abstract fun getBackgroundImage(needsWrapper: Boolean, adLoginEnabled: Boolean): Int?

    override fun onErrorDialogDismiss(tag: String, error: Error?) {
    }
}
