/*
 * Login screen built on BaseLoginActivity that adds a button to leave the web-view (AD) login and
 * return to field login, and picks a background for each mode. Dependencies are injected before
 * super.onCreate, so injected fields are set before the base setup runs.
 */
package com.obrazo.reception.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore

class LoginActivity : BaseLoginActivity() {

    private var buttonLoginWithAnotherServiceWebview: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ObrazoCore.getInstance().applicationComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Example: isADLogin true and needsWrapper false give background_login_for_ad, and both false
     * give background_login.
     */
    override fun getBackgroundImage(needsWrapper: Boolean, isADLogin: Boolean): Int? {
        return when {
            // For a non-null Boolean, needsWrapper != true is the same as !needsWrapper.
            isADLogin && needsWrapper != true -> R.drawable.background_login_for_ad
            isADLogin && needsWrapper -> R.drawable.background_login_wrapper_for_ad
            !isADLogin && needsWrapper -> R.drawable.background_login_wrapper
            else -> R.drawable.background_login
        }
    }

    /**
     * The button is looked up and hidden before super.initViews runs the base setup.
     */
    override fun initViews() {
        buttonLoginWithAnotherServiceWebview =
            findViewById(R.id.buttonLoginWithOtherServiceWebview)
        buttonLoginWithAnotherServiceWebview?.visibility = View.GONE
        buttonLoginWithAnotherServiceWebview?.setOnClickListener {
            // Clears the AD login URL and turns off legacy login, then shows the input fields
            // without the password.
            settingsRepository.adLoginUrl = null
            settingsRepository.isLegacyLogin = false
            appVersion.visibility = View.VISIBLE
            updateBackground(false)
            webViewContainer.visibility = View.GONE
            layoutInputs.visibility = View.VISIBLE
            updateInputBlock(false)
            // updateInputBlock has just set a listener that calls attemptLogin(). This assignment
            // replaces it with attemptLogin(null, true), so the order of these two steps matters.
            buttonLogin.setOnClickListener {
                if (isFieldsValid) {
                    attemptLogin(null, true)
                }
            }
        }
        super.initViews()
    }

    override fun updateInputBlock(passwordVisible: Boolean) {
        textInputLayoutPassword.visibility = if (passwordVisible) View.VISIBLE else View.GONE
        // Only one "other service" button shows: the web-view one while the web view is visible,
        // else the plain one, and the plain one only with the password field.
        if (webViewContainer.visibility == View.VISIBLE) {
            buttonLoginWithAnotherServiceWebview?.visibility = View.VISIBLE
            buttonLoginWithAnotherService.visibility = View.GONE
        } else {
            buttonLoginWithAnotherServiceWebview?.visibility = View.GONE
            buttonLoginWithAnotherService.visibility = if (passwordVisible) View.VISIBLE else View.GONE
        }
        // Each call resets the login button to a plain attemptLogin().
        buttonLogin.setOnClickListener {
            if (isFieldsValid) {
                attemptLogin()
            }
        }
    }

    override fun showADLogin(link: String?) {
        buttonLoginWithAnotherServiceWebview?.visibility = View.VISIBLE
        super.showADLogin(link)
        // Hidden after the base call, so this line decides its final visibility.
        buttonLoginWithAnotherService.visibility = View.GONE
    }
}
