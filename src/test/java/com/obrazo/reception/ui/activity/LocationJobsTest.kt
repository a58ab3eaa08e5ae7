package com.obrazo.reception.ui.activity

import android.app.AlarmManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.maps.model.Marker
import com.google.firebase.messaging.RemoteMessage
import com.obrazo.reception.R
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.command.ReportPositionCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.push.SkyresponseFirebaseListenerService
import com.obrazo.reception.receiver.SyncLocationAlarmReceiver
import com.obrazo.reception.ui.fragment.ObrazoMapFragment
import androidx.fragment.app.FragmentActivity
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 10.1, 10.2 and 10.6: the map of an alarm and of a respondent, the periodic position report with the location provider's fix, and delivery reports with the last position. */
@RunWith(DeviceTestRunner::class)
class LocationJobsTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = app.getSystemService(LocationManager::class.java)

    @After fun stop() = AppTestSupport.stopApp(server)

    /** The wake-up that ObrazoCore scheduled for SyncLocationAlarmReceiver goes off. */
    private fun fireReportAlarm() {
        // (a report still running takes the new request in, as the command service merges equal requests)
        assertTrue("previous report done", AppTestSupport.idleUntil {
            ObrazoCore.getInstance().serviceHelper.getPendingRequestsWithTheSameAction(ReportPositionCommand::class.java.name).isEmpty()
        })
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.first {
            shadowOf(it.operation).savedIntent.component?.className == SyncLocationAlarmReceiver::class.java.name
        }
        alarms.fireAlarm(alarm)
    }

    /** Waits until the report asks the location provider for a fix. */
    private fun awaitLocationRequest() = assertTrue("location requested", AppTestSupport.idleUntil {
        shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty()
    })

    private fun fix() = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 59.3345; longitude = 18.0632; accuracy = 5f; time = System.currentTimeMillis()
    }

    @Test fun periodicReportSendsTheFixAndFetchesNewerAlarms() {
        server = Device.startServer()
        Device.loginToMain()
        val settings = ObrazoCore.getInstance().userSettings
        assertTrue("alarms fetched", AppTestSupport.idleUntil { settings.alarmsLastUpdatedDate != null })
        // No fix within the provider's 5 s: the report goes out without a position
        fireReportAlarm()
        awaitLocationRequest()
        assertTrue("reported", AppTestSupport.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Device.respondent(server!!, 1).has("LastUpdate")
        })
        assertTrue(!Device.respondent(server!!, 1).has("Latitude"))
        // The next wake-up gets a fix; the server has changed since the alarms were fetched, so they are fetched again
        val fetched = settings.alarmsLastUpdatedDate
        Device.serverChanged(server!!)
        fireReportAlarm()
        awaitLocationRequest()
        shadowOf(locationManager).simulateLocation(fix())
        assertTrue("position reported", AppTestSupport.idleUntil { Device.respondent(server!!, 1).has("Latitude") })
        assertEquals(59.3345, Device.respondent(server!!, 1).get("Latitude").asDouble, 1e-6)
        assertTrue("alarms fetched again", AppTestSupport.idleUntil { settings.alarmsLastUpdatedDate.after(fetched) })
    }

    @Test fun deliveryReportCarriesThePositionThatCouldNotBeReported() {
        server = Device.startServer()
        Device.loginToMain()
        // The server is out of reach while a fix comes: the position is kept on the device
        fireReportAlarm()
        awaitLocationRequest()
        val down = server!!
        down.stop()
        shadowOf(locationManager).simulateLocation(fix())
        val settings = ObrazoCore.getInstance().userSettings
        assertTrue("position kept", AppTestSupport.idleUntil { settings.lastDevicePosition != null })
        server = Device.restart(down)
        // A ping push: confirmed with that position, then a new position report is asked for
        val service = Robolectric.buildService(SkyresponseFirebaseListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("message", """{"PushId": "push-1", "Command": "PING", "Argument": "android"}""")
        }))
        assertTrue("delivery reported", AppTestSupport.idleUntil { Device.deliveryReports(server!!).isNotEmpty() })
        val report = Device.deliveryReports(server!!).first()
        assertEquals("push-1", report.get("PushId").asString)
        assertEquals(59.3345, report.get("Latitude").asDouble, 1e-6)
        assertEquals(18.0632, report.get("Longitude").asDouble, 1e-6)
    }

    /** The map that [activity] shows, once the location provider's fix has drawn it: its markers' positions. */
    @Suppress("UNCHECKED_CAST")
    private fun mapMarkers(activity: FragmentActivity): List<Marker> {
        assertTrue("map shown", AppTestSupport.idleUntil { activity.supportFragmentManager.findFragmentByTag("map_fragment") != null })
        val map = activity.supportFragmentManager.findFragmentByTag("map_fragment") as ObrazoMapFragment
        val markers = ObrazoMapFragment::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(map) as List<Marker>
        awaitLocationRequest()
        shadowOf(locationManager).simulateLocation(fix())
        assertTrue("markers drawn", AppTestSupport.idleUntil { markers.isNotEmpty() })
        return markers
    }

    @Test fun mapShowsTheAlarmAndTheRespondents() {
        server = Device.startServer()
        Device.loginToMain()
        val repository = ObrazoCore.getInstance().repository
        assertTrue("alarms stored", AppTestSupport.idleUntil { repository.getAlarmByServerId("A1001") != null })
        val alarm = Robolectric.buildActivity(LegacyAlarmActivity::class.java,
            LegacyAlarmActivity.prepareStartIntent(app, repository.getAlarmByServerId("A1001").id)).setup().get()
        assertTrue("details loaded", AppTestSupport.idleUntil { repository.getAlarmByServerId("A1001").latitude != null })
        shadowOf(alarm).clickMenuItem(R.id.menu_show_map)
        // The user's own position, the alarm's and that of Carl, who is in the alarm's group
        val markers = mapMarkers(alarm)
        assertEquals(listOf(59.3345, 59.3326, 59.3293), markers.map { it.position.latitude })
        // Carl's marker opens his respondent screen, and its map shows him
        shadowOf(app).clearNextStartedActivities()
        val map = alarm.supportFragmentManager.findFragmentByTag("map_fragment") as ObrazoMapFragment
        map.onMarkerClick(markers[1])
        val respondentIntent = shadowOf(app).nextStartedActivity
        assertEquals(RespondentActivity::class.java.name, respondentIntent.component?.className)
        val respondent = Robolectric.buildActivity(RespondentActivity::class.java, respondentIntent).setup().get()
        assertTrue("respondent shown", AppTestSupport.idleUntil { AppTestSupport.texts(respondent.window.decorView).contains("Carl Carlsson") })
        shadowOf(respondent).clickMenuItem(R.id.menu_show_map)
        assertEquals(listOf(59.3345, 59.3326), mapMarkers(respondent).map { it.position.latitude })
    }
}
