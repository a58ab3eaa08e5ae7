package com.obrazo.reception.ui.legacy

import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 4.1: the alarm screen shows the alarm's detail rows by category. */
@RunWith(DeviceTestRunner::class)
@Config(qualifiers = "h2000dp")
class LegacyDetailsTest {
    private var server: CentralServer? = null

    @After fun stop() = AppTestSupport.stopApp(server)

    @Test fun detailRowsShow() {
        server = LegacyAlarmScreen.startServer()
        val alarm = LegacyAlarmScreen.open(LegacyAlarmScreen.login(), "A1001")
        // every row binds (no row layout clash), the attachment, coordinate, command and warden call rows among them
        val rows = listOf("Storgatan 12, Stockholm", "59.3293, 18.0686", "img-101", "Care plan", "Floor plan", "Call unit", "Warden call")
        assertTrue(LegacyAlarmScreen.texts(alarm).toString(), AppTestSupport.idleUntil { LegacyAlarmScreen.texts(alarm).containsAll(rows) })
    }
}
