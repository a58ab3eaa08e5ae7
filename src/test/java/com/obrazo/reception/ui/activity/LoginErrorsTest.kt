/*
 * Drives LoginScreen against a server started fresh before each test and stopped with the app
 * after it. The tests check what the form and its dialogs show for empty fields, a wrong password
 * and a wrong two-factor code. Each test builds its own LoginScreen, so no form state carries from
 * one test to the next.
 */
package com.obrazo.reception.ui.activity

import com.google.android.material.textfield.TextInputLayout
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.obrazo.reception.DeviceTestRunner

/** The checks the login form and BaseLoginActivity.handleLoginError make. */
@RunWith(DeviceTestRunner::class)
class LoginErrorsTest {
    private var server: CentralServer? = null

    @Before fun start() { server = AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.stopApp(server)

    @Test fun emptyFieldsAreRefusedBeforeAnyRequest() {
        val screen = LoginScreen()
        screen.tapLogin()
        val user = screen.activity.findViewById<TextInputLayout>(R.id.textInputLayoutUsername)
        assertEquals(screen.activity.getString(R.string.username_can_not_be_empty), user.error)

        screen.username.setText("anna")
        // The first tap with a username only answers the username step, so the password field
        // appears. The next tap, with the password still empty, is what raises the password error.
        screen.tapLogin()
        assertTrue(AppTestSupport.idleUntil { screen.password.isShown })
        screen.tapLogin()
        val pass = screen.activity.findViewById<TextInputLayout>(R.id.textInputLayoutPassword)
        assertEquals(screen.activity.getString(R.string.password_can_not_be_empty), pass.error)
    }

    @Test fun wrongPasswordShowsBadCredentials() {
        val screen = LoginScreen()
        // With the phone-number setting off, the test waits straight for the error dialog and
        // never answers a phone dialog.
        ObrazoCore.getInstance().userSettings.saveShowPhoneNumber(false)
        screen.enterCredentials("anna", "wrong")
        val error = screen.dialog(LoginScreen.ERROR)
        assertTrue(AppTestSupport.texts(error.window!!.decorView).contains(screen.activity.getString(R.string.error_bad_credentials)))
        // A refused login must leave isLoginOn false.
        assertTrue(!ObrazoCore.getInstance().userSettings.isLoginOn)
    }

    @Test fun wrongTwoFactorCodeKeepsTheLoginForAnotherTry() {
        val screen = LoginScreen()
        ObrazoCore.getInstance().userSettings.saveShowPhoneNumber(false)
        screen.enterCredentials("bertil", "secret2")
        // 000000 is refused. Confirming that error brings the code dialog back under the same tag,
        // so the login can be retried with 123456.
        screen.dialog(LoginScreen.CODE).run { type(R.id.editText, "000000"); ok() }
        val wrong = screen.dialog(LoginScreen.CODE_ERROR)
        assertTrue(AppTestSupport.texts(wrong.window!!.decorView).contains(screen.activity.getString(R.string.two_factor_authentication_wrong_code)))
        wrong.ok()
        screen.dialog(LoginScreen.CODE).run { type(R.id.editText, "123456"); ok() }
        // The only check that 123456 was accepted is reaching the reset-password dialog; dialog
        // fails its assertion if that tag never shows.
        screen.dialog(BaseLoginActivity.RESET_PASSWORD_REQUIRED!!)
    }
}
