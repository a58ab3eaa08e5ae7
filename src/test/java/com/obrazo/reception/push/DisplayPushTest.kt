/*
 * Drives a room display's sleep, wake and screen lock end to end. Each test starts a CentralServer
 * whose seed JSON is edited to add settings, logs anna in through PushHost, then delivers pushes
 * or moves time on through Robolectric's main looper and alarm manager. The checks read
 * ObrazoCore's sleep mode, the activities the app asked to start (queued on the shadow
 * application), the scheduled AlarmManager alarm and the server's recorded state, read by
 * reflection. The @After hook stops the app and its server, so each test logs in against a server
 * of its own.
 */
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
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obrazo.reception.R
import com.obrazo.reception.ui.activity.LockScreenActivity
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Jobs 12.9, 16.2-16.4: display sleep and wake pushes, the black screen and the sleep timer of a room display. */
@RunWith(DeviceTestRunner::class)
class DisplayPushTest {
    private var server: CentralServer? = null
    private val app get() = PushHost.app
    private val core get() = ObrazoCore.getInstance()
    /**
     * The shadow of the AlarmManager; its nextScheduledAlarm is where the display's sleep timer
     * shows up after a wake.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @After fun stop() = AppTestSupport.stopApp(server)

    /**
     * This only peeks, so the intent stays queued for a later nextStartedActivity. idleUntil gives
     * false if that activity is never asked for, and the assertTrue around each call reports that.
     */
    private fun started(cls: Class<*>) = AppTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == cls.name }

    @Test fun automaticDisplaySleepsAndWakesOnPushesAndSleepsAgainAfterTheTimeout() {
        // replaceFirst puts the two settings at the head of the first "Settings" array only. The
        // timeout value 5 is read as minutes, as the 5 * 60_000 check below shows.
        server = PushHost.startServer { it.replaceFirst("\"Settings\": [", "\"Settings\": [" +
            "{\"key\": \"AUTOMATIC_DISPLAY\", \"defaultvalue\": \"true\", \"modify\": false, \"visible\": false}, " +
            "{\"key\": \"DISPLAY_SLEEP_TIMEOUT\", \"defaultvalue\": \"5\", \"modify\": false, \"visible\": false}, ") }
        PushHost.login("anna", "secret1")
        PushHost.push("DISPLAY_SLEEP")
        assertEquals(SleepMode.Sleep, core.sleepMode)
        assertTrue("black screen", started(BlackSleepActivity::class.java))
        // Takes the queued intent for the black screen and builds the activity from it, so that
        // its closing can be watched after the wake push.
        val black = Robolectric.buildActivity(BlackSleepActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        PushHost.push("DISPLAY_WAKE")
        assertEquals(SleepMode.None, core.sleepMode)
        assertTrue("woken", started(WakeUpUnlockActivity::class.java))
        // Takes the WakeUpUnlockActivity intent off the queue, so that the next peek in started()
        // can only find what the timer starts.
        shadowOf(app).nextStartedActivity
        assertTrue("black screen closed", AppTestSupport.idleUntil { black.isFinishing })
        val timer = alarms.nextScheduledAlarm!!
        // The timer must fire about five minutes from now: 5 * 60_000 = 300000 ms, give or take
        // 10000 ms for the time the steps above took.
        assertEquals(5 * 60_000.0, (timer.triggerAtTime - System.currentTimeMillis()).toDouble(), 10_000.0)

        // Sending the alarm's PendingIntent runs the timeout at once, without moving the clock.
        timer.operation!!.send() // the sleep timeout passes
        assertTrue("black screen again", started(BlackSleepActivity::class.java))
        assertEquals(SleepMode.Sleep, core.sleepMode)
        // The wake push was confirmed to the server under its PushId, "push-DISPLAY_WAKE-null".
        assertTrue(PushHost.serverState<List<JsonObject>>(server!!, "deliveryReports").any { it.toString().contains("push-DISPLAY_WAKE") })
    }

    @Test fun withoutAutomaticDisplaySleepPushesAreOnlyConfirmed() {
        server = PushHost.startServer()
        PushHost.login("anna", "secret1")
        PushHost.push("DISPLAY_SLEEP")
        // The check is only that the display did not go to sleep. Whatever mode it is in otherwise
        // is left open.
        assertNotEquals(SleepMode.Sleep, core.sleepMode)
        // The app asked for no activity, so there is no black screen.
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(AppTestSupport.idleUntil {
            PushHost.serverState<List<JsonObject>>(server!!, "deliveryReports").any { it.toString().contains("push-DISPLAY_SLEEP") }
        })
    }

    /** Job 16.1: a room device locks its alarm list after the idle time; the unlock code reports presence and unlocks. */
    @Test fun idleRoomDeviceLocksAndTheCodeUnlocks() {
        // replace, unlike replaceFirst, turns every "defaultvalue": "normal" into "room".
        // ALARMLIST_SCREENLOCK gives 30 s of idle time, and EDITUNLOCK holds the code 1234 that is
        // accepted below.
        server = PushHost.startServer { it.replace("\"defaultvalue\": \"normal\"", "\"defaultvalue\": \"room\"")
            .replaceFirst("\"Settings\": [", "\"Settings\": [" +
                "{\"key\": \"ALARMLIST_SCREENLOCK\", \"defaultvalue\": \"30\", \"modify\": false, \"visible\": false}, " +
                "{\"key\": \"EDITUNLOCK\", \"defaultvalue\": \"sharedkey:1234\", \"modify\": false, \"visible\": false}, ") }
        PushHost.open(PushHost.login("anna", "secret1"))
        // Moves the main looper's clock 31 s, one second past the 30 s idle time, with no input in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)) // nobody touches the screen
        assertTrue("locked", started(LockScreenActivity::class.java))
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Opens the unlock dialog with the presence button and types [code] into the last
        // DialogFragment that is showing, then confirms it. The looper is idled after each click,
        // so the dialog has appeared and the answer has been handled before the caller checks.
        fun enter(code: String) {
            lock.findViewById<Button>(R.id.presenceButton).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = lock.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }.dialog as AlertDialog
            dialog.findViewById<EditText>(R.id.editText)!!.setText(code)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        enter("9999")
        // After the wrong code, the error text must be in the view of the last DialogFragment.
        assertTrue("wrong code", AppTestSupport.texts(lock.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .last().dialog!!.window!!.decorView).contains(app.getString(R.string.unlock_error_message)))
        enter("1234")
        assertTrue("unlocked", AppTestSupport.idleUntil { lock.isFinishing })
        // The server keys its respondents by id. Entry 1L is anna, and her private "info" field
        // holds what the device reported.
        val respondent = PushHost.serverState<Map<Long, Any>>(server!!, "respondents")[1L]!!
        val info = respondent.javaClass.getDeclaredField("info").apply { isAccessible = true }.get(respondent) as JsonObject
        // anna's room (seed: ROOM_LOCATION 04A2B3C4) is reported as its tag NFC_04A2B3C4, which the server knows as "Room 12"
        assertEquals("Room 12", info.get("LocationText").asString)
    }
}
