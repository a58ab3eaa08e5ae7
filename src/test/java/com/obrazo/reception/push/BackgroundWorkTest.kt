package com.obrazo.reception.push

import android.app.NotificationManager
import com.google.gson.JsonObject
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.core.ObrazoForegroundService
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Jobs 17.1, 17.4 and 17.5: the foreground service, the token renewal on 401 and failures logged to Crashlytics. */
@RunWith(DeviceTestRunner::class)
class BackgroundWorkTest {
    private var server: CentralServer? = null
    private val app get() = PushHost.app

    @After fun stop() = AppTestSupport.stopApp(server)

    @Test fun loginStartsTheForegroundServiceWithItsOngoingNotification() {
        server = PushHost.startServer()
        PushHost.login("anna", "secret1")
        val start = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == ObrazoForegroundService::class.java.name }
        val service = Robolectric.buildService(ObrazoForegroundService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(777, shadowOf(service).lastForegroundNotificationId)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(777)
        assertTrue(notification.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        assertTrue(notification.extras.toString().contains(app.getString(R.string.persistent_notification_title, "anna")))
    }

    @Test fun expiredTokenIsRenewedAndTheCallRetried() {
        // a fresh process: the legacy client (a static singleton) keeps the settings of the test before otherwise
        for (f in listOf("restApiClient", "okHttpClient", "retrofitClient"))
            CentralApiClient::class.java.getDeclaredField(f).apply { isAccessible = true }.set(CentralApiClient, null)
        server = PushHost.startServer { it.replace("\"TokenLifetimeSeconds\": 3600", "\"TokenLifetimeSeconds\": 2") }
        PushHost.login("anna", "secret1")
        val token = PushHost.settings.authToken
        Thread.sleep(2500) // the access token expires
        PushHost.push("errorreport")
        assertTrue("delivery confirmed", AppTestSupport.idleUntil {
            PushHost.serverState<List<JsonObject>>(server!!, "deliveryReports").any { it.toString().contains("push-errorreport") }
        })
        assertNotEquals(token, PushHost.settings.authToken)
    }

    /** Job 17.5: a failure that the SDK logs with its exception reaches Crashlytics (the stand-in writes it to the log). */
    @Test fun loggedFailuresReachCrashlytics() {
        server = PushHost.startServer()
        PushHost.login("anna", "secret1")
        val before = ShadowLog.getLogsForTag("FirebaseCrashlytics").size
        server!!.stop() // the server goes away: the foreground service can't load its dictionary
        PushHost.runStartedServices()
        assertTrue("recorded", AppTestSupport.idleUntil {
            ShadowLog.getLogsForTag("FirebaseCrashlytics").drop(before).any { it.throwable != null }
        })
    }
}
