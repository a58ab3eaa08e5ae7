/*
 * Opens a seeded alarm on the legacy alarm screen, taps its attachment rows and checks each viewer
 * the app starts, along with the entries the app writes to the server's alarm log for them.
 * Robolectric only records activity starts, so each viewer is built from the recorded intent. The
 * WebView, VideoView and MediaPlayer are driven through their Robolectric shadows.
 */
package com.obrazo.reception.calls

import android.content.Intent
import android.graphics.RectF
import android.os.Looper
import android.media.MediaPlayer
import android.webkit.WebView
import android.widget.ImageView
import android.widget.VideoView
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.stubs.server.CentralServer
import com.obrazo.reception.stubs.server.alarmLog
import com.obrazo.reception.ui.activity.BrowserActivity
import com.obrazo.reception.ui.activity.ImageActivity
import com.obrazo.reception.ui.fragment.ImageFragment
import com.obrazo.reception.ui.activity.LegacyAlarmActivity
import com.obrazo.reception.ui.activity.VideoActivity
import com.obrazo.reception.ui.legacy.LegacyAlarmScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import kotlin.math.roundToInt

/** The viewers that the alarm's attachment rows open: image, video, the in-app browser and the external one. */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h2000dp")
class ViewersTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    private fun openEvasAlarm(): LegacyAlarmActivity {
        server = LegacyAlarmScreen.startServer()
        return LegacyAlarmScreen.open(LegacyAlarmScreen.login(), "A1001")
    }

    @Test fun imageRowShowsTheImageAndReportsIt() {
        val alarm = openEvasAlarm()
        // The row tap shows the image inline on the alarm screen, in the ImageFragment that the
        // next lines read.
        AlarmRowsTest.rowButton(alarm, "img-101", R.id.imageButtonAction).performClick()
        assertTrue("image reported viewed", MainScreen.until { server!!.alarmLog("A1001").any { it.contains("Image viewed") } })
        assertTrue(alarm.findViewById<ImageView>(R.id.imageView).drawable != null)
        // the full-screen viewer fits the image to the screen, centred, once it is loaded
        val url = alarm.supportFragmentManager.fragments.filterIsInstance<ImageFragment>().single().requireArguments().getString("KEY_IMAGE_URL")
        ImageActivity.start(alarm, url)
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, shadowOf(alarm).nextStartedActivity).setup().get()
        val image = viewer.findViewById<ImageView>(R.id.imageView)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) // laid out, as a device does before the image arrives
        assertTrue("image loaded", MainScreen.until { image.drawable != null })
        // A final idle lets any work still queued after the drawable arrives run before the matrix
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Maps the drawable's bounds through the image matrix to find where it lands in the view;
        // for example, a 400x200 image in a 1000x2000 view that is fitted by width becomes
        // 1000x500, centred at (500, 1000).
        val shown = RectF(0f, 0f, image.drawable.intrinsicWidth.toFloat(), image.drawable.intrinsicHeight.toFloat())
        image.imageMatrix.mapRect(shown)
        // Only one side has to fill the view, since the aspect ratios decide which one does;
        // rounding absorbs float error in the sizes and centres.
        assertTrue("fitted and centred: $shown in ${image.width}x${image.height}",
            (shown.width().roundToInt() == image.width || shown.height().roundToInt() == image.height) &&
                shown.centerX().roundToInt() == image.width / 2 && shown.centerY().roundToInt() == image.height / 2)
    }

    @Test fun videoRowPlaysTheVideo() {
        val alarm = openEvasAlarm()
        AlarmRowsTest.rowButton(alarm, "vid-101", R.id.imageButtonAction).performClick()
        val video = Robolectric.buildActivity(VideoActivity::class.java, MainScreen.nextStarted(VideoActivity::class.java)).setup().get()
        val view = video.findViewById<VideoView>(R.id.video_view)
        val path = shadowOf(view).videoPath
        // The VideoView shadow keeps the path that the app set.
        assertTrue(path, path.endsWith("/files/vid-101"))
        // the host's media engine has prepared the stream: the app starts playback
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(10_000, 0))
        // A ten-second media entry is registered for the path first, so this player can be
        // prepared.
        val player = MediaPlayer().apply { setDataSource(path); prepare() }
        // The app's prepared listener is called by hand with a prepared player, and it has to
        // start that player.
        shadowOf(view).onPreparedListener.onPrepared(player)
        assertTrue(player.isPlaying)
        assertTrue(!video.isFinishing)
    }

    @Test fun linkRowsOpenTheBrowsers() {
        val alarm = openEvasAlarm()
        // an internal link opens in the app's browser
        AlarmRowsTest.rowButton(alarm, "Floor plan", R.id.imageButtonAction).performClick()
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, MainScreen.nextStarted(BrowserActivity::class.java)).setup().get()
        // Robolectric's WebView loads nothing; lastLoadedUrl holds the URL that the browser asked
        // for.
        val url = shadowOf(browser.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(url, url.endsWith("/files/img-101"))
        // The app logs the opened link as web: followed by the URL.
        assertTrue(MainScreen.until { server!!.alarmLog("A1001").any { it.contains("web:$url") } })

        // an external link opens in the device's browser
        AlarmRowsTest.rowButton(alarm, "Care plan", R.id.imageButtonAction).performClick()
        var view: Intent? = null
        assertTrue(MainScreen.until {
            // Starts with other actions are consumed while searching.
            while (view == null) view = (shadowOf(MainScreen.app).nextStartedActivity ?: break).takeIf { it.action == Intent.ACTION_VIEW }
            view != null
        })
        // The external link has to reach the device's browser unchanged, as the intent's data.
        assertEquals("https://example.org/care-plan", view!!.dataString)
        assertTrue(MainScreen.until { server!!.alarmLog("A1001").any { it.contains("web:https://example.org/care-plan") } })
    }
}
