/*
 * Sends alarm, reminder and removal pushes to the app under Robolectric and checks how the app
 * handles them, both on the legacy repository and on the SDK AlarmsRepository taken from Koin.
 * PushHost starts the server, logs in, records the sounds played and delivers each push. The app's
 * services are run by hand, through PushHost.runStartedServices or an explicit loop, because
 * Robolectric only records started services. The checks cover the stored alarm, the tray
 * notification, vibration, the camera flash, the sound's resource, the server's delivery reports
 * and the group notification's delete and content intents.
 */
package com.obrazo.reception.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Vibrator
import com.google.gson.JsonObject
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.ui.activity.MainActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** Jobs 12.1-12.4, 12.10 and 12.11 on both alarm stacks: alarm, removal and reminder pushes. */
@RunWith(DeviceTestRunner::class)
class AlarmPushTest {
    /**
     * Set in each test and passed to stopApp; assertConfirmed and remindAndRemove read it with !!,
     * so they may only run after startServer.
     */
    private var server: CentralServer? = null
    private val app get() = PushHost.app
    /**
     * The legacy stack's store, looked up again on each access.
     */
    private val repository get() = ObrazoCore.getInstance().repository

    @After fun stop() = AppTestSupport.stopApp(server)

    /** The host's camera with a flash unit. */
    private fun cameraWithFlash(): CameraManager {
        val cameras = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // Camera 0 is registered with FLASH_INFO_AVAILABLE true so the app finds a flash unit it
        // can switch on.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(cameras).addCamera("0", characteristics)
        return cameras
    }

    /**
     * Only the level varies between calls (null in the legacy alarm test, 2 elsewhere); each push
     * also carries its own id.
     */
    private fun alarm(level: Int?) = arrayOf<Pair<String, Any?>>("Name" to "Fall detected", "Active" to true,
        "Level" to level, "RespondentGroup" to "1", "AlarmText" to "Fall detected", "UserId" to "101", "AlarmTypeCode" to 1, "Priority" to 1, "RespondentInitials" to "", "Timestamp" to "2026-12-17T07:00:00", "Commands" to emptyList<Any>())

    /**
     * True once any tray notification has the alarm category; other notifications are ignored.
     */
    private fun alarmNotified() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .any { it.category == Notification.CATEGORY_ALARM }

    /** A level-2 alarm announces itself with the high-priority sound, vibration and the flash. */
    private fun assertAnnounced(sounds: List<String>, cameras: CameraManager) {
        assertTrue("alarm notified", AppTestSupport.idleUntil {
            alarmNotified()
        })
        assertTrue("vibrating", AppTestSupport.idleUntil { shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating })
        assertTrue("flash on", AppTestSupport.idleUntil { shadowOf(cameras).getTorchMode("0") })
        // Played sounds are recorded as URIs that end in a slash and the numeric resource id, so
        // the raw resource is matched by that suffix.
        assertTrue("high priority sound $sounds", sounds.any { it.endsWith("/" + R.raw.high_priority) })
    }

    /**
     * Passes once any of the server's deliveryReports, turned into JSON text, contains the push
     * id, such as push-alarm-A1001 for the legacy alarm.
     */
    private fun assertConfirmed(pushId: String) = assertTrue("delivery confirmed", AppTestSupport.idleUntil {
        PushHost.serverState<List<JsonObject>>(server!!, "deliveryReports").any { it.toString().contains(pushId) }
    })

    @Test fun legacyAlarmPushIsStoredAnnouncedAndConfirmed() {
        server = PushHost.startServer()
        val cameras = cameraWithFlash()
        PushHost.login("anna", "secret1")
        val sounds = PushHost.playAnySound()
        // Absent before the push, so finding it afterwards shows that the push stored it.
        assertNull("not fetched yet", repository.getAlarmByServerId("A1001"))
        PushHost.push("alarm", "A1001", *alarm(null))
        assertTrue("stored", AppTestSupport.idleUntil { repository.getAlarmByServerId("A1001") != null })
        // Not asserted: it runs started services until none are left and a notification record
        // exists, so the checks below start after the services have run.
        AppTestSupport.idleUntil { PushHost.runStartedServices().isEmpty() && repository.allNotCanceledAlarmNotifications.isNotEmpty() }
        assertAnnounced(sounds, cameras)
        assertConfirmed("push-alarm-A1001")
    }

    @Test fun sdkAlarmPushIsStoredAnnouncedAndConfirmed() {
        server = PushHost.startServer()
        val cameras = cameraWithFlash()
        PushHost.login("bertil", "secret2")
        val sounds = PushHost.playAnySound()
        // The SDK store comes from Koin and its lookups are suspend calls, hence runBlocking for
        // each one.
        val alarms = KoinJavaComponent.get<AlarmsRepository>(AlarmsRepository::class.java)
        assertNull("not fetched yet", runBlocking { alarms.getAlarmByAlarmId("A2001") })
        PushHost.push("alarm", "A2001", *alarm(2))
        assertTrue("stored", AppTestSupport.idleUntil { runBlocking { alarms.getAlarmByAlarmId("A2001") } != null })
        // This stack is waited on through the tray notification instead of the legacy store's
        // notification records.
        AppTestSupport.idleUntil { PushHost.runStartedServices().isEmpty() &&
            alarmNotified() }
        assertAnnounced(sounds, cameras)
        assertConfirmed("push-alarm-A2001")
    }

    /**
     * A reminder for an alarm that isn't stored fetches the list; a reminder for a stored one announces it again with
     * the reminder's sound; a removal (the server has dropped the alarm) forgets it. [stored] reads the stack's store.
     */
    private fun remindAndRemove(user: String, password: String, alarmId: String, legacy: Boolean, stored: () -> Boolean) {
        server = PushHost.startServer()
        PushHost.login(user, password)
        val sounds = PushHost.playAnySound()
        // Guards that the store starts without this alarm, so only the reminder's fetch can bring
        // it in.
        assertFalse(stored())
        PushHost.push("reminder", alarmId)
        assertTrue("list fetched", AppTestSupport.idleUntil { stored() })
        // the legacy stack announces what the fetch brought (the SDK's fetch doesn't); the reminder comes after that
        if (legacy) assertTrue("announced", AppTestSupport.idleUntil { PushHost.runStartedServices(); sounds.isNotEmpty() })
        // The second reminder names a sound and level 3; the check below matches the
        // notification_warning resource id at the end of a recorded sound URI.
        PushHost.push("reminder", alarmId, "UseSound" to "notification_warning", "Level" to 3)
        // Up to three rounds of polling, each running started services on every try; any stops at
        // the first round that returns true.
        assertTrue("announced again", (1..3).any { AppTestSupport.idleUntil {
            PushHost.runStartedServices()
            sounds.any { it.endsWith("/" + R.raw.notification_warning) }
        } })
        // The alarm is dropped from the server's alarm map before the removal push, matching a
        // server that has already removed it.
        PushHost.serverState<MutableMap<String, Any>>(server!!, "alarms").remove(alarmId)
        PushHost.push("removealarm", alarmId)
        assertTrue("removed", AppTestSupport.idleUntil { !stored() })
        assertConfirmed("push-removealarm-$alarmId")
    }

    /**
     * legacy = true turns on the wait for the announcement of the fetched alarm.
     */
    @Test fun legacyReminderAndRemoval() = remindAndRemove("anna", "secret1", "A1001", true) { repository.getAlarmByServerId("A1001") != null }

    @Test fun sdkReminderAndRemoval() {
        // The repository is taken from Koin before remindAndRemove logs in; the lambda queries it
        // again on each poll.
        val alarms = KoinJavaComponent.get<AlarmsRepository>(AlarmsRepository::class.java)
        remindAndRemove("bertil", "secret2", "A2001", false) { runBlocking { alarms.getAlarmByAlarmId("A2001") } != null }
    }

    /**
     * Job 12.12: several new alarms share one group notification; dismissing it cancels their notifications, tapping
     * it opens the main screen.
     */
    @Test fun dismissedNotificationIsCancelledAndATapOpensTheMainScreen() {
        server = PushHost.startServer()
        PushHost.login("anna", "secret1")
        PushHost.playAnySound()
        PushHost.push("alarm", "A1001", *alarm(2))
        val tray = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The push and the list fetch it starts each update the notifications, and each update replaces the group
        // notification with one whose delete intent cancels the last one: the user dismisses the one the tray shows
        // once all updates have run.
        val updates = mutableListOf<AlarmNotificationService>()
        assertTrue("notified", AppTestSupport.idleUntil {
            // Drains every started service intent; only app classes are built, created and given
            // one start command, and each AlarmNotificationService is kept so the test can check
            // that it stopped itself.
            val started = generateSequence { shadowOf(app).nextStartedService }.toList()
            for (intent in started) {
                @Suppress("UNCHECKED_CAST") val cls = Class.forName(intent.component!!.className) as Class<android.app.Service>
                if (!cls.name.startsWith("com.obrazo")) continue
                val service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get()
                if (service is AlarmNotificationService) updates += service
            }
            // Done once a poll started no new services, every notification service has stopped
            // itself and an alarm notification shows; the notification in the tray then is the
            // final one.
            started.isEmpty() && updates.all { shadowOf(it).isStoppedBySelf } && alarmNotified()
        })
        val group = tray.allNotifications.first { it.category == Notification.CATEGORY_ALARM }
        // The delete intent carries the alarm ids as a serializable list, and it must contain the
        // stored alarm's local id, not its server id.
        val alarmIds = shadowOf(group.deleteIntent).savedIntent.getSerializableExtra(AlarmNotificationService.ALARMS_ID_LIST) as List<*>
        assertTrue(alarmIds.contains(repository.getAlarmByServerId("A1001")!!.id))
        group.deleteIntent.send()
        // The delete intent starts a service that runStartedServices runs; the wait ends when no
        // uncancelled alarm notification records remain.
        assertTrue("cancelled", AppTestSupport.idleUntil { PushHost.runStartedServices()
            repository.allNotCanceledAlarmNotifications.isEmpty() })
        group.contentIntent.send()
        // The content intent's activity start is queued on the main looper, so the looper is idled
        // before the last started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, generateSequence { shadowOf(app).nextStartedActivity }.last().component?.className)
    }

    /** The level's announcement from the settings: a locked server setting turns the level-2 flash off whatever the user chose. */
    @Test fun lockedServerSettingOverridesTheUsersFlashChoice() {
        val cameras = cameraWithFlash()
        // The lambda edits the server's settings text, inserting a high-priority flash entry with
        // default false and modify false ahead of the existing ones.
        server = PushHost.startServer { it.replaceFirst("\"Settings\": [", "\"Settings\": [" +
            "{\"key\": \"HIGHPRIOALARM_CAMERAFLASH\", \"defaultvalue\": \"false\", \"modify\": false, \"visible\": true}, ") }
        PushHost.login("anna", "secret1")
        // The user's own level-2 flash preference is switched on with commit, so it is written
        // before the push arrives.
        PushHost.settings.userPreferences.edit().putBoolean(app.getString(R.string.key_camera_flash_2), true).commit()
        val sounds = PushHost.playAnySound()
        PushHost.push("alarm", "A1001", *alarm(2))
        assertTrue("announced", AppTestSupport.idleUntil { PushHost.runStartedServices(); sounds.isNotEmpty() })
        assertTrue("vibrating", AppTestSupport.idleUntil { shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating })
        // Half a second of real time plus an idle of the main looper give a flash that starts
        // after the vibration the chance to switch on before the check.
        Thread.sleep(500) // the flash would start right after the vibration
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // runCatching makes a failure to read the torch mode count as the flash being off.
        assertFalse("no flash", runCatching { shadowOf(cameras).getTorchMode("0") }.getOrDefault(false))
    }
}
