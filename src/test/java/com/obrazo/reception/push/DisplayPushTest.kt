package com.obrazo.reception.push

import android.app.AlarmManager
import com.google.gson.JsonObject
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.ui.activity.BlackSleepActivity
import com.obrazo.reception.ui.activity.WakeUpUnlockActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 12.9, 16.2-16.4: display sleep and wake pushes, the black screen and the sleep timer of a room display. */
@RunWith(DeviceTestRunner::class)
class DisplayPushTest {
    private var server: CentralServer? = null
    private val app get() = PushHost.app
    private val core get() = ObrazoCore.getInstance()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @After fun stop() = AppTestSupport.stopApp(server)

    private fun started(cls: Class<*>) = AppTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == cls.name }

    @Test fun automaticDisplaySleepsAndWakesOnPushesAndSleepsAgainAfterTheTimeout() {
        server = PushHost.startServer { it.replaceFirst("\"Settings\": [", "\"Settings\": [" +
            "{\"key\": \"AUTOMATIC_DISPLAY\", \"defaultvalue\": \"true\", \"modify\": false, \"visible\": false}, " +
            "{\"key\": \"DISPLAY_SLEEP_TIMEOUT\", \"defaultvalue\": \"5\", \"modify\": false, \"visible\": false}, ") }
        PushHost.login("anna", "secret1")
        PushHost.push("DISPLAY_SLEEP")
        assertEquals(SleepMode.Sleep, core.sleepMode)
        assertTrue("black screen", started(BlackSleepActivity::class.java))
        val black = Robolectric.buildActivity(BlackSleepActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        PushHost.push("DISPLAY_WAKE")
        assertEquals(SleepMode.None, core.sleepMode)
        assertTrue("woken", started(WakeUpUnlockActivity::class.java))
        shadowOf(app).nextStartedActivity
        assertTrue("black screen closed", AppTestSupport.idleUntil { black.isFinishing })
        val timer = alarms.nextScheduledAlarm!!
        assertEquals(5 * 60_000.0, (timer.triggerAtTime - System.currentTimeMillis()).toDouble(), 10_000.0)

        timer.operation!!.send() // the sleep timeout passes
        assertTrue("black screen again", started(BlackSleepActivity::class.java))
        assertEquals(SleepMode.Sleep, core.sleepMode)
        assertTrue(PushHost.serverState<List<JsonObject>>(server!!, "deliveryReports").any { it.toString().contains("push-DISPLAY_WAKE") })
    }

    @Test fun withoutAutomaticDisplaySleepPushesAreOnlyConfirmed() {
        server = PushHost.startServer()
        PushHost.login("anna", "secret1")
        PushHost.push("DISPLAY_SLEEP")
        assertNotEquals(SleepMode.Sleep, core.sleepMode)
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(AppTestSupport.idleUntil {
            PushHost.serverState<List<JsonObject>>(server!!, "deliveryReports").any { it.toString().contains("push-DISPLAY_SLEEP") }
        })
    }
}
