/*
 * Starts LoginActivity through Robolectric in the states a host can leave it in: a login already
 * stored, permissions granted or refused, credentials in the start intent, or a developer
 * username. Each test checks which screen the activity starts next and what it stores. Helpers
 * fake what the system owns: stored login settings, granted permissions, the permission screen's
 * answer and installed Play services packages. A server is started before each test and stopped
 * with the app after it.
 */
package com.obrazo.reception.ui.activity

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obrazo.reception.AppTestSupport
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import com.obrazo.reception.DeviceTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Jobs 1.1, 1.4, 1.9, 1.10 and 1.11: LoginActivity as the host starts it, against the stand-in server. */
@RunWith(DeviceTestRunner::class)
class LoginJobsTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter on every use, so it always goes to the ObrazoCore instance the app
     * currently holds.
     */
    private val settings get() = ObrazoCore.getInstance().userSettings

    @Before fun start() { server = AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.stopApp(server)

    /** What a finished login leaves behind; ObrazoCore.init drops the login when no token type is stored. */
    private fun loggedInEarlier() {
        settings.saveAuthTokenType("bearer")
        settings.saveAuthToken("token-of-an-earlier-login")
        // The username is kept in the SDK's SettingsRepository taken from Koin, not in
        // userSettings, so it is set there.
        KoinJavaComponent.get<SettingsRepository>(SettingsRepository::class.java).username = "anna"
        settings.setIsLoginOn(true)
        settings.setIsSelectRespondentGroups(true)
    }

    private fun grantAllPermissions() = shadowOf(app).grantPermissions(
        POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)

    /**
     * Peeks without consuming, so repeated calls see the same intent; null when nothing has been
     * started.
     */
    private fun started(): String? = shadowOf(app).peekNextStartedActivity()?.component?.className

    /** The system's permission screen: the user answers the request the app started, and the result comes back. */
    private fun answerPermissionRequest(activity: Activity, grant: Boolean): Array<String> {
        // Drains every started activity and keeps the last permission request, so earlier intents
        // are lost. last throws if no request was started.
        val request = generateSequence { shadowOf(app).nextStartedActivity }
            .last { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Granting on the shadow app first makes later permission checks agree with the result
        // delivered below.
        if (grant) shadowOf(app).grantPermissions(*names)
        // Every requested name gets the same answer; for example, two location names denied give
        // [DENIED, DENIED].
        val results = IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // Delivered as the reply to the exact request intent, with the names and results extras
        // that the activity-result permission contract reads.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        // Idling lets the activity react to the answer, such as its next request or an explanation
        // dialog, before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return names
    }

    @Test fun loggedInUserIsForwardedWithoutTheForm() {
        loggedInEarlier()
        grantAllPermissions()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).create().get()
        assertTrue(activity.isFinishing)
        // The activity finishes inside onCreate without inflating the form, so this view is null.
        assertNull(activity.findViewById<View>(R.id.layout_inputs))
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test fun externalWebLoginSignsInThroughCognito() {
        settings.savePhoneNumber("+46701234564")
        grantAllPermissions()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.editUsername).setText("diana")
        activity.findViewById<Button>(R.id.buttonLogin).performClick()
        val webView = activity.findViewById<WebView>(R.id.webView)
        val web = shadowOf(webView)
        assertTrue("identity page opened", AppTestSupport.idleUntil { web.lastLoadedUrl.contains("/extlogin?") })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_inputs).visibility)
        // The host's browser: the identity page names the user and sends the browser on to its end URL.
        val page = URL(web.lastLoadedUrl).readText()
        // The first href on the page is taken as the end URL; shouldOverrideUrlLoading must return
        // true, so the app takes over that navigation.
        val next = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, next))
        // The email is handed back JSON-quoted, the form evaluateJavascript results take, to the
        // last callback the app registered.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"${Regex("id=\"user-email\">([^<]*)<").find(page)!!.groupValues[1]}\"")
        assertTrue("group choice started", AppTestSupport.idleUntil { started() == SelectRespondentGroupActivity::class.java.name })
        assertTrue(settings.isLoginOn)
    }

    @Test fun permissionWalkThroughEndsAtTheNextScreen() {
        loggedInEarlier()
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = controller.get()
        // Notifications refused: the explanation dialog leads to the app's settings, where the user allows them.
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), answerPermissionRequest(activity, false))
        val dialog = (activity.supportFragmentManager.findFragmentByTag(POST_NOTIFICATIONS) as DialogFragment).dialog as AlertDialog
        // Clearing the queue makes the intent read below the one the positive button started.
        shadowOf(app).clearNextStartedActivities()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // Pause, stop, restart and resume act out the return from the settings screen, after which
        // the activity goes on to location.
        controller.pause().stop().restart().resume()
        // Back from settings: foreground location, then background location, then the next screen.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), answerPermissionRequest(activity, true))
        // Background location is asked for in its own request, only after foreground location is
        // granted.
        assertArrayEquals(arrayOf(ACCESS_BACKGROUND_LOCATION), answerPermissionRequest(activity, true))
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test fun declinedExplanationsGoOnToTheNextScreen() {
        loggedInEarlier()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        fun decline(tag: String) {
            ((activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog)
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // Notifications refused and their explanation declined: on to location, refused and declined too.
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), answerPermissionRequest(activity, false))
        // Declining the explanation does not stop the walk-through; the location request follows.
        decline(POST_NOTIFICATIONS)
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), answerPermissionRequest(activity, false))
        // The location explanation is tagged with the first name of the requested pair.
        decline(ACCESS_FINE_LOCATION)
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test fun developerUsernameOpensTheDeveloperScreen() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.editUsername).setText("developermode137")
        activity.findViewById<Button>(R.id.buttonLogin).performClick()
        assertEquals(DeveloperActivity::class.java.name, started())
        // The developer username is never sent as a login. It turns on developer mode and extended
        // logs and leaves isLoginOn false.
        assertTrue(settings.isDeveloperModeEnabled && settings.isExtendedLogsEnabled)
        assertTrue(!settings.isLoginOn)
    }

    @Test fun credentialsInTheIntentLogInAtOnce() {
        // Play services must look installed, because checkPlayServices gates the automatic login.
        installPlayServices()
        settings.savePhoneNumber("+46701234561")
        grantAllPermissions()
        Robolectric.buildActivity(LoginActivity::class.java,
            BaseLoginActivity.prepareStartIntent(app, "anna", "secret1")).setup()
        assertTrue("group choice started", AppTestSupport.idleUntil { started() == SelectRespondentGroupActivity::class.java.name })
        assertTrue(settings.isLoginOn)
    }

    companion object {
        /**
         * A device with Google Play services, as checkPlayServices requires for the automatic login: the services
         * and the Play Store, system apps signed with Google's certificate (the one the Play services library checks).
         */
        fun installPlayServices() {
            // Reads a static array from the Play services library by reflection. The bytes of its
            // first entry become the fake packages' signature.
            val certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza")
                .apply { isAccessible = true }.get(null) as Array<*>
            val cert = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf")
                .apply { isAccessible = true }.invoke(certs[0]) as ByteArray
            for (name in listOf("com.google.android.gms", "com.android.vending")) {
                val info = PackageInfo()
                info.packageName = name
                // A very high version code so that any minimum version the library asks for is
                // met.
                info.longVersionCode = 999_999_999L
                @Suppress("DEPRECATION")
                info.signatures = arrayOf(Signature(cert))
                info.applicationInfo = ApplicationInfo().also {
                    // Marked enabled and FLAG_SYSTEM so the packages pass as enabled system apps.
                    it.packageName = name; it.enabled = true; it.flags = ApplicationInfo.FLAG_SYSTEM
                }
                // Installing into the shadow package manager makes package lookups for these names
                // return the info built above.
                shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
            }
        }
    }
}
