/*
 * Checks AlarmsRepository's push path through the global Koin container. @Before takes the
 * repository from Koin and removes every stored alarm so each test starts empty; push builds an
 * SdkPushMessage whose argument is the alarm id later looked up. Tests assert on what
 * handlePushAlarm returns and on what getAlarmByAlarmId and getAlarmById read back, all inside
 * runBlocking because these are suspend calls.
 */
package com.quanevio.skyresponsesharedsdk

import com.obrazo.reception.AppTestSupport
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkPushMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import com.obrazo.reception.DeviceTestRunner

/** SDK job: an alarm push handled by AlarmsRepository is stored in Realm and read back; the SDK as the Application joins it (initKoin with appModule). */
@RunWith(DeviceTestRunner::class)
class AlarmPushStoreTest {
    private lateinit var koin: Koin
    private lateinit var repository: AlarmsRepository

    @Before fun start() {
        koin = GlobalContext.get()
        repository = koin.get()
        // Clearing first keeps lookups and ids independent of alarms stored by earlier tests.
        runBlocking { repository.removeAllAlarms() }
    }

    /**
     * null because no CentralServer is started in these tests.
     */
    @After fun stop() = AppTestSupport.stopApp(null)

    /**
     * Only argument, active, respondentId and name vary; pushId is derived from argument and the
     * other fields are fixed.
     */
    private fun push(argument: String, active: Boolean = true, respondentId: String? = null, name: String = "Fall alarm") =
        SdkPushMessage(name = name, active = active, respondentId = respondentId, respondentGroup = "Group 1",
            argument = argument, pushId = "p-$argument", timestamp = "2026-12-17T10:00:00", level = 1,
            priority = 2, alarmTypeCode = 7)

    @Test fun pushedAlarmIsStoredAndReadBack() = runBlocking {
        // A first push returns true; an active alarm with no respondent lands in notResponded, and
        // the same record is found by alarm id and by inner id.
        assertTrue(repository.handlePushAlarm(push("A-1")))
        val stored = repository.getAlarmByAlarmId("A-1")!!
        assertEquals("Fall alarm", stored.name)
        assertEquals(SdkAlarmCategory.notResponded, stored.category)
        assertEquals(stored.alarmId, repository.getAlarmById(stored.id!!)?.alarmId)
    }

    @Test fun repeatedPushUpdatesInPlaceAndReportsOnlyACategoryChange() = runBlocking {
        repository.handlePushAlarm(push("A-1"))
        val id = repository.getAlarmByAlarmId("A-1")!!.id
        // handlePushAlarm returns true only for a category change: an identical push gives false,
        // active=false moves the alarm to deactivated and gives true, and a later active, renamed
        // push gives false.
        assertFalse(repository.handlePushAlarm(push("A-1")))
        assertTrue(repository.handlePushAlarm(push("A-1", active = false)))
        val stored = repository.getAlarmByAlarmId("A-1")!!
        // The inner id is unchanged, so repeated pushes update the stored record rather than
        // adding one.
        assertEquals(id, stored.id)
        assertEquals(SdkAlarmCategory.deactivated, stored.category)
        assertFalse(repository.handlePushAlarm(push("A-1", active = true, name = "Renamed")))
    }

    @Test fun newAlarmsTakeTheNextIdAndRemovalForgetsThem() = runBlocking {
        repository.handlePushAlarm(push("A-1"))
        repository.handlePushAlarm(push("A-2"))
        // New alarms get consecutive ids, the second being the first plus one; removal by alarm id
        // makes the lookup return null.
        assertEquals(repository.getAlarmByAlarmId("A-1")!!.id!! + 1, repository.getAlarmByAlarmId("A-2")!!.id)
        repository.removeAlarmByAlarmId("A-1")
        assertNull(repository.getAlarmByAlarmId("A-1"))
    }
}
