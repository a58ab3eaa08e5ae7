/*
 * Drives the camera row of a seeded alarm through the legacy alarm screen and checks the camera
 * screen it opens against the server's alarm log. Each test starts the server itself and keeps it
 * in server, which the @After hook hands to AppTestSupport.stopApp. tapCameraRow opens the alarm
 * and clicks the row's action button. openCamera then takes the next recorded CameraCareActivity
 * start and builds that activity by hand, because Robolectric records activity starts without
 * running them. Waits go through MainScreen.until, which moves the main looper's clock on between
 * checks.
 */
package com.obrazo.reception.calls

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.stubs.server.alarmLog
import com.obrazo.reception.ui.activity.CameraCareActivity
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Camera care from the alarm's camera row (6.1): the still-image feed (6.2), pan/tilt commands and presets (6.3). */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h2000dp")
class CameraCareTest {
    /**
     * Null until a test starts the server; the !! uses below rely on each test setting it first.
     */
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    /**
     * Returns the opened alarm activity rather than the click's result, so a test can look for a
     * dialog on it when no camera screen follows.
     */
    private fun tapCameraRow(alarmId: String, title: String) =
        LegacyAlarmScreen.open(LegacyAlarmScreen.login(), alarmId).also {
            AlarmRowsTest.rowButton(it, title, R.id.imageButtonAction).performClick()
        }

    private fun openCamera(alarmId: String, title: String): CameraCareActivity {
        tapCameraRow(alarmId, title)
        // nextStarted passes over any other activity starts recorded before this one.
        val intent = MainScreen.nextStarted(CameraCareActivity::class.java)
        return Robolectric.buildActivity(CameraCareActivity::class.java, intent).setup().get()
    }

    /**
     * Collects every Button under v depth-first in child order, so list indices follow the layout
     * order; a view that is neither a Button nor a group yields nothing.
     */
    private fun buttons(v: View): List<Button> =
        if (v is Button) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()

    /** Taps [button] and waits until the server logged [log] and the screen has its answer (one camera request at a time). */
    private fun tapAndWaitForLog(camera: CameraCareActivity, button: Button, alarmId: String, log: String) {
        button.performClick()
        // Both conditions are needed: the log line can appear while server controller 0 still has
        // its request running, and a following tap would then overlap it.
        assertTrue(log, MainScreen.until { server!!.alarmLog(alarmId).contains(log) && !camera.getServerController(0).isRequestExecuting })
    }

    @Test fun stillImageCameraShowsItsFeed() {
        server = LegacyAlarmScreen.startServer()
        val camera = openCamera("A1001", "Bedroom")
        // Asserted without waiting, so the open entry must already be logged by the time the row
        // tap and the activity setup have run.
        assertTrue(server!!.alarmLog("A1001").contains("Camera Bedroom opened"))
        val image = camera.findViewById<ImageView>(R.id.viewPlayer)
        // For this camera type the player view is an ImageView; the picture arrives later, so the
        // drawable is polled.
        assertTrue("picture shown", MainScreen.until { image.drawable != null })
    }

    @Test fun panTiltCameraTakesCommandsAndPresets() {
        server = LegacyAlarmScreen.startServer()
        val camera = openCamera("A1002", "Hallway")
        // the host's web engine starts the MJPEG page, which brings up the controls
        val web = camera.findViewById<WebView>(R.id.viewPlayer)
        // For this camera the same R.id.viewPlayer is a WebView. Robolectric's WebView loads
        // nothing, so the test reads the recorded URL and calls onPageStarted itself.
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.endsWith("/files/img-101"))
        shadowOf(web).webViewClient.onPageStarted(web, url, null)

        val commands = buttons(camera.findViewById(R.id.layout_command_controls))
        // The button texts are the command names, in the order the server lists them.
        assertEquals(listOf("camera_left", "camera_right"), commands.map { it.text.toString() })
        tapAndWaitForLog(camera, commands[0], "A1002", "Camera Hallway command camera_left")

        // preset_door: move there or configure it; preset_bed (AllowConfigure false): configure only
        val presets = buttons(camera.findViewById(R.id.layout_presets_controls))
        // Three buttons, one move and two configure: index 0 moves to preset_door and index 2
        // configures preset_bed.
        assertEquals(listOf("Move camera", "Presets", "Presets"), presets.map { it.text.toString() })
        tapAndWaitForLog(camera, presets[0], "A1002", "Camera Hallway moved to preset preset_door")
        tapAndWaitForLog(camera, presets[2], "A1002", "Camera Hallway preset preset_bed configured")
    }

    @Test fun cameraNotPermittedIsRefused() {
        // Edits the seed text in place; if this exact substring is not in the seed, replace
        // changes nothing and the refusal is never exercised.
        server = LegacyAlarmScreen.startServer { it.replace("\"CameraType\": 6, \"ViewingPermitted\": true", "\"CameraType\": 6, \"ViewingPermitted\": false") }
        val alarm = tapCameraRow("A1001", "Bedroom")
        // The refusal is expected as a dialog fragment shown under this tag, searched for in the
        // alarm's managers and their child managers.
        MainScreen.dialog({ alarm.supportFragmentManager }, "AlarmChildFragment.TAG_CAMERA_CARE")
        // Drains every recorded activity start; nextStartedActivity returns null once the queue is
        // empty, which ends the sequence.
        val started = generateSequence { shadowOf(MainScreen.app).nextStartedActivity }.toList()
        assertTrue(started.none { it.component?.className == CameraCareActivity::class.java.name })
        // Confirms that the refused camera was never reported as opened.
        assertFalse(server!!.alarmLog("A1001").contains("Camera Bedroom opened"))
    }
}
