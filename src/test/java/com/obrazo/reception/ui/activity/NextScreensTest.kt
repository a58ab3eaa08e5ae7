package com.obrazo.reception.ui.activity

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.obrazo.reception.DeviceTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The screens a login opens: the group choice (no group chosen yet) and, through MainActivityRouter, the main screen. */
@RunWith(DeviceTestRunner::class)
class NextScreensTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After fun stop() = AppTestSupport.stopApp(server)

    /** Logs anna in as an NFC credential tag starts the app and opens the screen the login starts. */
    private fun loginAndOpenNextScreen(expected: Class<out Activity>): Activity {
        LoginJobsTest.installPlayServices()
        ObrazoCore.getInstance().userSettings.savePhoneNumber("+46701234561")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, "anna", "secret1")).setup()
        val shadowApp = shadowOf(app)
        assertTrue("next screen started", AppTestSupport.idleUntil { shadowApp.peekNextStartedActivity() != null })
        val intent = shadowApp.nextStartedActivity
        assertEquals(expected.name, intent.component?.className)
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    @Test fun groupChoiceListsTheGroups() {
        // anna may choose among two groups, so her login opens the group choice
        server = AppTestSupport.startServer()
        val activity = loginAndOpenNextScreen(SelectRespondentGroupActivity::class.java)
        val screen = activity.window.decorView
        assertTrue("groups listed", AppTestSupport.idleUntil {
            AppTestSupport.texts(screen).containsAll(listOf("Night shift", "Home care North"))
        })
    }

    @Test fun mainScreenOpens() {
        // An organisation whose groups are all forced: nothing to choose, so the login opens the main screen
        server = AppTestSupport.startServer(AppTestSupport.forceGroups(AppTestSupport.seed()))
        val activity = loginAndOpenNextScreen(MainActivity::class.java)
        assertTrue("alarm list shown", AppTestSupport.idleUntil { AppTestSupport.texts(activity.window.decorView).contains("Alarms") })
        assertFalse(activity.isFinishing)
    }
}
