/*
 * Exercises the login of a user whose account asks for a Google two-factor code and forces a
 * password change. Each test starts a test server, turns off the phone prompt so that the code
 * dialog comes straight after the password, and then drives the dialogs, which it finds by tag
 * through LoginScreen.dialog. The steps come in a fixed order: credentials, the code dialog, the
 * reset dialog, and then a new login with the changed password, which asks for the code again but
 * not for a reset.
 */
package com.obrazo.reception.ui.activity

import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.R
import com.google.android.material.textfield.TextInputLayout
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.obrazo.reception.DeviceTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 1.5 and 1.7: bertil has a google two-factor code and must replace his password. */
@RunWith(DeviceTestRunner::class)
class TwoFactorLoginTest {
    private var server: CentralServer? = null

    @Before fun start() { server = AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.stopApp(server)

    /**
     * Shared lead-in for tests that need to reach the reset dialog: the phone prompt is turned
     * off, the credentials are entered, and the code is typed and confirmed.
     */
    private fun LoginScreen.passTwoFactor() {
        ObrazoCore.getInstance().userSettings.saveShowPhoneNumber(false)
        enterCredentials("bertil", "secret2")
        dialog(LoginScreen.CODE).run { type(R.id.editText, "123456"); ok() }
    }

    @Test fun twoFactorCodeIsAskedAndAccepted() {
        val screen = LoginScreen()
        // Unlike passTwoFactor, this test inspects the code dialog before answering it.
        ObrazoCore.getInstance().userSettings.saveShowPhoneNumber(false)
        screen.enterCredentials("bertil", "secret2")
        val code = screen.dialog(LoginScreen.CODE)
        // The dialog's text must name the Google variant of two-factor login. texts gathers every
        // string under the dialog window's decor view.
        assertTrue(AppTestSupport.texts(code.window!!.decorView).contains(screen.activity.getString(R.string.two_factor_authentication_google)))
        code.type(R.id.editText, "123456")
        code.ok()
        // accepted: the next step, the forced password reset, follows
        screen.dialog(BaseLoginActivity.RESET_PASSWORD_REQUIRED!!)
    }

    @Test fun forcedPasswordResetSetsTheNewPassword() {
        val screen = LoginScreen()
        screen.grantPermissions()
        screen.passTwoFactor()
        // RESET_PASSWORD_REQUIRED is a nullable tag on BaseLoginActivity, so it is forced to
        // non-null with !!.
        val reset = screen.dialog(BaseLoginActivity.RESET_PASSWORD_REQUIRED!!)
        // a space is a forbidden character anywhere in the password: refused in the dialog
        reset.type(R.id.firstEditText, "new pass1")
        reset.type(R.id.secondEditText, "new pass1")
        reset.ok()
        // The rejection shows as the error of the first field's TextInputLayout, and the dialog
        // has to stay open for another try.
        assertEquals(screen.activity.getString(R.string.password_forbidden_chars_validation),
            reset.findViewById<TextInputLayout>(R.id.firstEditTextLayout)!!.error.toString())
        assertTrue(reset.isShowing)
        reset.type(R.id.firstEditText, "newpass1")
        reset.type(R.id.secondEditText, "newpass1")
        reset.ok()
        // Success is visible only through the latest toast, so the test polls for that text.
        assertTrue("password updated", AppTestSupport.idleUntil {
            ShadowToast.getTextOfLatestToast() == screen.activity.getString(R.string.password_updated)
        })
        // the new password now logs in: code again, no reset, on to the next screen
        screen.password.setText("newpass1")
        screen.tapLogin()
        screen.dialog(LoginScreen.CODE).run { type(R.id.editText, "123456"); ok() }
        assertTrue("next screen started", AppTestSupport.idleUntil { screen.nextActivity() != null })
        assertEquals(SelectRespondentGroupActivity::class.java.name, screen.nextActivity().component?.className)
    }
}
