package com.obrazo.reception.ui.activity

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obrazo.reception.ui.adapter.DrawerExpandableListAdapter
import com.google.gson.JsonObject
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import java.nio.file.Path
import java.util.Locale

/** Jobs 11.1-11.3 and 10.3: NFC tags as the device's NFC service hands them over, and the lock screen's presence button. */
@RunWith(DeviceTestRunner::class)
class NfcJobsTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After fun stop() = AppTestSupport.stopApp(server)

    @Test fun foregroundTagRunsItsCommandOrReportsTheTag() {
        server = Device.startServer()
        Device.loginToMain()
        // The user opens alarm A1001; its details bring its commands, one of them bound to a tag
        assertTrue("alarms stored", AppTestSupport.idleUntil { ObrazoCore.getInstance().repository.getAlarmByServerId("A1001") != null })
        val alarm = Robolectric.buildActivity(LegacyAlarmActivity::class.java, LegacyAlarmActivity.prepareStartIntent(app,
            ObrazoCore.getInstance().repository.getAlarmByServerId("A1001").id)).setup().get()
        assertTrue("commands stored", AppTestSupport.idleUntil {
            ObrazoCore.getInstance().repository.findAlarmsWithTrigger("NFC_04C5D6E7", "NFC").isNotEmpty()
        })
        // That tag runs the command, and nothing is reported as a location
        Device.tapTag(alarm, 0x04, 0xC5, 0xD6, 0xE7)
        assertTrue("command sent", AppTestSupport.idleUntil { Device.alarmLog(server!!, "A1001").any { it.contains("sent (presence)") } })
        assertTrue(Device.locationText(server!!) != "NFC_04C5D6E7")
        // A tag that no alarm knows is reported as it is
        Device.tapTag(alarm, 0x0A, 0x0B)
        assertTrue("tag reported", AppTestSupport.idleUntil { Device.locationText(server!!) == "NFC_0A0B" })
    }

    @Test fun backgroundTagReportsTheRoomOrSwitchesUser() {
        server = Device.startServer()
        Device.loginToMain()
        // The respondent's NFC_BACKGROUND setting turns on the activity the NFC service hands tags to when the app is closed
        val nfcActivity = ComponentName(app, NFCActivity::class.java)
        assertTrue("NFCActivity enabled", AppTestSupport.idleUntil {
            app.packageManager.getComponentEnabledSetting(nfcActivity) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        })
        val room = Device.tagIntent(NfcAdapter.ACTION_NDEF_DISCOVERED, byteArrayOf(0x04, 0xA2.toByte(), 0xB3.toByte(), 0xC4.toByte()))
        assertEquals(nfcActivity, Device.dispatch(room).component)
        Robolectric.buildActivity(NFCActivity::class.java, Device.dispatch(room)).setup()
        assertTrue("room reported", AppTestSupport.idleUntil { Device.locationText(server!!) == "Room 12" })
        // The main screen opens, and on the room's report the alarm bound to that room (A1001)
        val started = Device.started()
        assertTrue(MainActivity::class.java.name in started && LegacyAlarmActivity::class.java.name in started)
        // Another user's credential tag logs anna out and starts that user's login
        val credentials = Device.tagIntent(NfcAdapter.ACTION_NDEF_DISCOVERED, byteArrayOf(0x01), "^#_bertil;secret2")
        Robolectric.buildActivity(NFCActivity::class.java, Device.dispatch(credentials)).setup()
        assertTrue("login started", AppTestSupport.idleUntil {
            shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name
        })
        assertEquals("bertil", shadowOf(app).nextStartedActivity.getStringExtra("EXTRA_USERNAME"))
        assertTrue(!ObrazoCore.getInstance().userSettings.isLoginOn)
    }

    @Test fun credentialTagLogsInWhenNoOneIs() {
        server = Device.startServer()
        val main = Device.loginToMain()
        val nfcActivity = ComponentName(app, NFCActivity::class.java)
        assertTrue("NFCActivity enabled", AppTestSupport.idleUntil {
            app.packageManager.getComponentEnabledSetting(nfcActivity) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        })
        Device.logOut(main)
        assertTrue("logged out", AppTestSupport.idleUntil { !ObrazoCore.getInstance().userSettings.isLoginOn })
        shadowOf(app).clearNextStartedActivities()
        // The app closed, nobody logged in: anna's credential tag opens the login, which logs her in at once
        Robolectric.buildActivity(NFCActivity::class.java,
            Device.dispatch(Device.tagIntent(NfcAdapter.ACTION_NDEF_DISCOVERED, byteArrayOf(0x01), "^#_anna;secret1"))).setup()
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        Robolectric.buildActivity(LoginActivity::class.java, login).setup()
        assertTrue("logged in", AppTestSupport.idleUntil { ObrazoCore.getInstance().userSettings.isLoginOn })
    }

    @Test fun lockScreenOpensOnTheRoomAlarmByTagOrPresenceButton() {
        server = Device.startServer { it.replace("\"defaultvalue\": \"normal\"", "\"defaultvalue\": \"room\"") }
        Device.loginToMain()
        assertTrue("alarms stored", AppTestSupport.idleUntil { ObrazoCore.getInstance().repository.getAlarmByServerId("A1001") != null })
        // Room mode: the main screen locks itself
        val started = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == LockScreenActivity::class.java.name }
        var lock = Robolectric.buildActivity(LockScreenActivity::class.java, started).setup().get()
        lock.findViewById<android.view.View>(R.id.presenceButton).performClick()
        assertTrue("lock screen closed", AppTestSupport.idleUntil { lock.isFinishing })
        assertEquals("Room 12", Device.locationText(server!!))
        assertTrue(LegacyAlarmActivity::class.java.name in Device.started())
        // Locked again: a tag on the lock screen goes, as every foreground tag, to the NFC screen, which opens the main screen in a new task
        lock = Robolectric.buildActivity(LockScreenActivity::class.java, started).setup().get()
        Device.tapTag(lock, 0x04, 0xA2, 0xB3, 0xC4)
        val next = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == MainActivity::class.java.name }
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}

/** The host's part shared by the location and NFC tests: the login to the main screen, the NFC service, the server's state. */
object Device {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The stand-in server with the sample seed, changed by [edit], and anna's groups forced (nothing to choose). */
    fun startServer(edit: (String) -> String = { it }): CentralServer {
        val file = AppTestSupport.seedCopy(edit(AppTestSupport.forceGroups(AppTestSupport.seed())))
        seedFile = file
        return CentralServer.start(8089, file)
    }
    private var seedFile: Path? = null

    /** The stopped [server] back on its port; as a real server keeps them, it knows the sessions it issued. */
    @Suppress("UNCHECKED_CAST")
    fun restart(server: CentralServer): CentralServer {
        val next = CentralServer.start(8089, seedFile!!)
        for (map in listOf("tokens", "renewals")) (field(state(next), map) as MutableMap<Any?, Any?>).putAll(field(state(server), map) as Map<Any?, Any?>)
        return next
    }

    /** Something changes on the server (another respondent's action), so its LatestPush moves on. */
    fun serverChanged(server: CentralServer) = synchronized(state(server)) {
        Thread.sleep(5)
        state(server).javaClass.getDeclaredMethod("touch").apply { isAccessible = true }.invoke(state(server))
    }

    @Suppress("UNCHECKED_CAST")
    fun beaconUploads(server: CentralServer): List<String> = synchronized(state(server)) {
        (field(state(server), "beaconUploads") as List<JsonObject>).map { it.get("Body").asString }
    }

    @Suppress("UNCHECKED_CAST")
    fun deliveryReports(server: CentralServer): List<JsonObject> = synchronized(state(server)) {
        ArrayList(field(state(server), "deliveryReports") as List<JsonObject>)
    }

    /** Anna's login from the launcher up to the main screen, on a device with NFC. */
    fun loginToMain(): MainActivity {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        LoginJobsTest.installPlayServices()
        ObrazoCore.getInstance().userSettings.savePhoneNumber("+46701234561")
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        Robolectric.buildActivity(LoginActivity::class.java, BaseLoginActivity.prepareStartIntent(app, "anna", "secret1")).setup()
        assertTrue("main screen started", AppTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The user logs out from the drawer and confirms. */
    fun logOut(main: MainActivity) {
        val list = main.findViewById<ExpandableListView>(R.id.navigationMenuList)
        val group = (0 until list.expandableListAdapter.groupCount).first {
            (list.expandableListAdapter.getGroup(it) as DrawerExpandableListAdapter.DrawerMenuItem).title == main.getString(R.string.drawer_logout)
        }
        list.performItemClick(null, group, list.expandableListAdapter.getGroupId(group))
        shadowOf(Looper.getMainLooper()).idle()
        val ask = main.supportFragmentManager.findFragmentByTag(MainActivity::class.java.canonicalName + ".extras.MESSAGE_DIALOG_ASK_LOGOUT")
        val dialog = (ask as DialogFragment).dialog as AlertDialog
        dialog.ok()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the NFC service sends for a tag: its id, and an NDEF text record when [text] is given. */
    fun tagIntent(action: String, id: ByteArray, text: String? = null): Intent {
        val create = Tag::class.java.methods.first { it.name == "createMockTag" }
        val tag = create.invoke(null, *arrayOf(id, intArrayOf(1), arrayOf(Bundle()), 0L).copyOf(create.parameterCount)) as Tag
        val intent = Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id)
        if (text != null) intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
            arrayOf(NdefMessage(NdefRecord.createTextRecord(Locale.ENGLISH.language, text))))
        return intent
    }

    /** The NFC service with the app closed: the tag goes to the activity that the manifest's filters and its enabled state pick. */
    fun dispatch(intent: Intent): Intent {
        val match = app.packageManager.queryIntentActivities(Intent(intent).setType("text/plain"), 0).first()
        return Intent(intent).setComponent(ComponentName(match.activityInfo.packageName, match.activityInfo.name))
    }

    /** A tag held to the device while [activity] is in front: foreground dispatch sends it to the pending intent the activity gave. */
    fun tapTag(activity: Activity, vararg id: Int) {
        val pending = shadowOf(NfcAdapter.getDefaultAdapter(activity)).intent
        pending.send(activity, 0, tagIntent(NfcAdapter.ACTION_TAG_DISCOVERED, ByteArray(id.size) { id[it].toByte() }))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NFCForegroundActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(NFCForegroundActivity::class.java, intent).setup()
    }

    /** The activities started since the last look, by class name. */
    fun started(): List<String?> = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    private fun field(o: Any, name: String): Any? = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
    private fun state(server: CentralServer) = field(server, "state")!!

    @Suppress("UNCHECKED_CAST")
    fun respondent(server: CentralServer, id: Long): JsonObject = synchronized(state(server)) {
        field((field(state(server), "respondents") as Map<Long, Any>)[id]!!, "info") as JsonObject
    }

    fun locationText(server: CentralServer): String? = respondent(server, 1).get("LocationText")?.asString

    @Suppress("UNCHECKED_CAST")
    fun alarmLog(server: CentralServer, alarmId: String): List<String> = synchronized(state(server)) {
        (field((field(state(server), "alarms") as Map<String, Any>)[alarmId]!!, "log") as List<JsonObject>).map { it.toString() }
    }
}
