/*
 * Drives the login screen against a test server that is started before each test and stopped after
 * it. The tests check three things: that the username decides between the password form and the
 * web login, that a password login registers the user and starts the group-selection screen, and
 * that a phone number entered after the password reaches both the user settings and the registered
 * respondent. Each test builds a fresh LoginScreen and waits with AppTestSupport.idleUntil,
 * because the login steps finish only after the looper runs on.
 */
package com.obrazo.reception.ui.activity

import android.view.View
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import com.obrazo.reception.DeviceTestRunner

/** Jobs 1.2, 1.3, 1.6 and 1.8: username check, password login, phone number, registration to the next screen. */
@RunWith(DeviceTestRunner::class)
class PasswordLoginTest {
    /**
     * Nullable because it is only assigned in start and is handed to stopApp in stop, so each test
     * gets its own server.
     */
    private var server: CentralServer? = null

    @Before fun start() { server = AppTestSupport.startServer() }
    /**
     * JUnit runs this even when a test fails, so the server and app state of one test are not left
     * behind for the next.
     */
    @After fun stop() = AppTestSupport.stopApp(server)

    @Test fun usernameCheckChoosesTheLoginMethod() {
        val screen = LoginScreen()
        screen.username.setText("anna")
        screen.tapLogin()
        // The result of idleUntil is asserted, so the message names which branch of the username
        // check failed to appear.
        assertTrue("password form for anna", AppTestSupport.idleUntil { screen.password.isShown })
        // The password path also records the legacy-login flag in the user settings held by the
        // ObrazoCore singleton.
        assertTrue(ObrazoCore.getInstance().userSettings.isLegacyLogin)

        // The view is taken before the user is switched, so the same view object is polled for its
        // visibility below.
        val web = screen.activity.findViewById<View>(R.id.webViewContainer)
        screen.username.setText("diana")
        screen.activity.findViewById<View>(R.id.buttonLoginWithOtherService).performClick() // back to the username step
        screen.tapLogin()
        assertTrue("web login for diana", AppTestSupport.idleUntil { web.visibility == View.VISIBLE })
    }

    /** Two groups, none forced: isRespondentGroupSelected is false, so the user chooses groups next (job 2.1). */
    @Test fun passwordLoginRegistersAndOpensGroupSelection() {
        val screen = LoginScreen()
        screen.grantPermissions()
        val settings = ObrazoCore.getInstance().userSettings
        settings.saveShowPhoneNumber(false) // the phone prompt was turned off earlier (job 1.8 covers it)
        screen.enterCredentials("anna", "secret1")

        // nextActivity stays null until the login flow starts another activity, and the call on
        // the next line then reads the intent that was started.
        assertTrue("next screen started", AppTestSupport.idleUntil { screen.nextActivity() != null })
        val next = screen.nextActivity()
        assertEquals(SelectRespondentGroupActivity::class.java.name, next.component?.className)
        assertTrue(settings.isLoginOn)
        assertNotNull(ObrazoCore.getInstance().repository.getRespondentByUsername("anna"))
        assertNotNull(ObrazoCore.getInstance().repository.getRespondentGroupByServerId("2"))
        // The login activity must be finishing once it has handed off to the next screen.
        assertTrue(screen.activity.isFinishing)
        // The started intent is built into a real activity to show that the group screen accepts
        // the registration state and does not close itself at once.
        assertFalse(Robolectric.buildActivity(SelectRespondentGroupActivity::class.java, next).setup().get().isFinishing)
    }

    @Test fun phoneNumberIsAskedAfterThePasswordAndSentWithTheRegistration() {
        val screen = LoginScreen()
        screen.grantPermissions()
        screen.enterCredentials("anna", "secret1")
        // The phone prompt is left on here, so answerPhone answers the prompt that comes after the
        // password.
        screen.answerPhone("+46709999999")

        assertTrue("logged in", AppTestSupport.idleUntil { screen.nextActivity() != null })
        val settings = ObrazoCore.getInstance().userSettings
        // The number must land in the local settings and also in the respondent that the
        // Koin-provided SettingsRepository holds after registration.
        assertEquals("+46709999999", settings.phoneNumber)
        assertEquals("+46709999999", get<SettingsRepository>(SettingsRepository::class.java).respondent?.telephone)
    }
}
