/*
 * Covers how the app handles each kind of server push while anna is logged in. A fresh
 * CentralServer is started before each test and stopped with the app after it. Each test logs in
 * through PushHost and hands a push or a new token to the messaging service. It then polls with
 * AppTestSupport.idleUntil for the effect: a notification, a dialog, a logout, or what the server
 * recorded. The server's deliveryReports show which pushes the app confirmed, and a push missing
 * from them was dropped.
 */
package com.obrazo.reception.push

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** Jobs 12.5-12.8 and 12.13: message, revoked / other device, ping, error report and token pushes (anna). */
@RunWith(DeviceTestRunner::class)
class ServerPushTest {
    private var server: CentralServer? = null
    private val app get() = PushHost.app
    /**
     * This is read again by reflection on every access, so a check inside idleUntil sees reports
     * that arrived while it polls.
     */
    private val reports get() = PushHost.serverState<List<JsonObject>>(server!!, "deliveryReports")

    @Before fun start() { server = PushHost.startServer() }
    @After fun stop() = AppTestSupport.stopApp(server)

    /** anna as the stand-in server holds her (public fields, device registration). */
    private fun anna(field: String): JsonObject? {
        // Respondent 1L is anna. The field is read from the respondent's own class, and a field
        // holding null gives null.
        val respondent = PushHost.serverState<Map<Long, Any>>(server!!, "respondents")[1L]!!
        return respondent.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(respondent) as JsonObject?
    }

    /**
     * Each poll first runs the services the app started, since those post the notifications and
     * Robolectric only records such starts. If the check fails, its message lists the notification
     * texts there are.
     */
    private fun notified(text: String) = assertTrue("notified: $text in ${PushHost.notificationTexts()}",
        AppTestSupport.idleUntil { PushHost.runStartedServices(); PushHost.notificationTexts().any { it.contains(text) } })

    @Test fun messageIsNotifiedInTheBackgroundAndShownInTheForeground() {
        val main = PushHost.login("anna", "secret1")
        // The main screen has not been opened yet, so the app is in the background and the message
        // must come as a notification.
        PushHost.push("message", "Meet at the door")
        notified("Meet at the door")
        // Once the screen is open the app is in the foreground, and the next message is shown in
        // the dialog tagged "message".
        val screen = PushHost.open(main)
        PushHost.push("message", "Bring the keys")
        assertTrue("shown", AppTestSupport.idleUntil {
            (screen.supportFragmentManager.findFragmentByTag("message") as? DialogFragment)?.dialog?.isShowing == true
        })
        assertTrue(AppTestSupport.texts((screen.supportFragmentManager.findFragmentByTag("message") as DialogFragment)
            .dialog!!.window!!.decorView).contains("Bring the keys"))
        // PushHost builds each PushId as push-<command>-<argument>, so the report to look for
        // names the message text.
        assertTrue(reports.any { it.toString().contains("push-message-Bring the keys") })
    }

    @Test fun revokedAccountLogsOutAndLaterPushesAreIgnored() {
        PushHost.login("anna", "secret1")
        PushHost.push("ACCOUNTREVOKED")
        assertFalse(PushHost.settings.isLoginOn)
        notified(app.getString(R.string.message_account_revoked))
        // An alarm push after the logout. It must be neither stored nor confirmed.
        PushHost.push("alarm", "A1001", "Name" to "Fall detected", "Active" to true, "Level" to 2, "RespondentGroup" to "1")
        // The condition is never met, so this only lets the app run until idleUntil gives up,
        // which gives the alarm push time to be handled if it were going to be. The result is
        // ignored.
        AppTestSupport.idleUntil { false }
        assertNull(ObrazoCore.getInstance().repository.getAlarmByServerId("A1001"))
        assertFalse(reports.any { it.toString().contains("push-alarm-A1001") })
    }

    @Test fun loginOnAnotherDeviceInTheForegroundLogsOutWithAnAlert() {
        val screen = PushHost.open(PushHost.login("anna", "secret1"))
        PushHost.push("LOGGEDINONOTHERDEVICE")
        assertTrue("alert", AppTestSupport.idleUntil {
            (screen.supportFragmentManager.findFragmentByTag("ERROR_FRAGMENT_TAG") as? DialogFragment)?.dialog?.window?.decorView
                ?.let { AppTestSupport.texts(it) }?.contains(app.getString(R.string.message_logged_in_on_other_device)) == true
        })
        // The alert alone is not enough: the session must be gone as well.
        assertFalse(PushHost.settings.isLoginOn)
    }

    @Test fun pingReportsPositionAndDelivery() {
        PushHost.login("anna", "secret1")
        val before = anna("info")!!.get("LastUpdate")
        PushHost.push("PING", "android")
        assertTrue("delivery reported", AppTestSupport.idleUntil { reports.any { it.toString().contains("push-PING-android") } })
        // the report waits up to 5 s for a location fix first (none comes): the device's clock moves on
        assertTrue("position reported", AppTestSupport.idleUntil {
            // Each poll moves the main looper's clock by 1 s, so the wait of up to 5 s for a
            // location fix runs out after about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            anna("info")!!.get("LastUpdate") != before
        })
        // A ping sends the device's information, but it gives no LocationText.
        assertNull("device info is no location", anna("info")!!.get("LocationText"))
    }

    @Test fun errorReportPushUploadsAReport() {
        PushHost.login("anna", "secret1")
        PushHost.push("errorreport")
        assertTrue("uploaded", AppTestSupport.idleUntil {
            PushHost.serverState<List<JsonObject>>(server!!, "errorReports").isNotEmpty()
        })
    }

    @Test fun refreshedTokenIsRegistered() {
        PushHost.login("anna", "secret1")
        PushHost.deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "refreshed-token-1"))
        // The token handed to the service is the one FirebaseMessaging now gives out.
        assertEquals("refreshed-token-1", FirebaseMessaging.getInstance().token.result)
        assertTrue("registered", AppTestSupport.idleUntil {
            // Registering the token with the server happens in a started service, so the services
            // are run on each poll.
            PushHost.runStartedServices()
            anna("device")?.get("devicetoken")?.asString == "refreshed-token-1"
        })
    }

    /** Push parsing: a message that isn't JSON or names no known command is dropped unconfirmed; the next one is handled. */
    @Test fun brokenAndUnknownPushesAreDropped() {
        PushHost.login("anna", "secret1")
        // The JSON is cut off mid-object, so it cannot be parsed. It also has no PushId to
        // confirm.
        PushHost.deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "{\"Command\": \"message\", "))
        PushHost.push("UNKNOWN", "x")
        PushHost.push("message", "After those")
        assertTrue("handled", AppTestSupport.idleUntil { reports.any { it.toString().contains("push-message-After those") } })
        // Exactly one report, for the last message: neither the broken push nor the unknown one
        // was confirmed.
        assertEquals(1, reports.size)
    }
}
