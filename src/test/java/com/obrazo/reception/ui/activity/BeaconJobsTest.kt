package com.obrazo.reception.ui.activity

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PersistableBundle
import android.os.SystemClock
import com.google.gson.JsonParser
import com.obrazo.reception.AppTestSupport
import com.obrazo.reception.DeviceTestRunner
import com.obrazo.reception.R
import com.obrazo.reception.beacon.BeaconsTrackingController
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.stubs.server.CentralServer
import org.altbeacon.beacon.service.ScanJob
import org.altbeacon.beacon.BeaconManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID

/** Jobs 10.4 and 10.5: beacons in the air, as the host's Bluetooth scanner sees their advertisements. */
@RunWith(DeviceTestRunner::class)
class BeaconJobsTest {
    private var server: CentralServer? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private val uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")

    /**
     * A process of its own, as on a device: the beacon tracker and AltBeacon's manager are made once a process (Robolectric
     * keeps statics from one test to the next), and here they are made for a device with Bluetooth LE.
     */
    @Before fun freshProcess() = forgetBeaconSingletons()

    @After fun stop() {
        forgetBeaconSingletons()
        AppTestSupport.stopApp(server)
    }

    private fun forgetBeaconSingletons() {
        val tracker = ObrazoCore::class.java.getDeclaredField("beaconsTrackingController").apply { isAccessible = true }
        (tracker.get(ObrazoCore.getInstance()) as BeaconsTrackingController?)?.stopScan()
        tracker.set(ObrazoCore.getInstance(), null)
        BeaconManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** A device with Bluetooth LE, switched on, the app allowed to scan. */
    private fun bluetoothOn(): BluetoothAdapter {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        return adapter
    }

    /** An iBeacon of [uuid] with [major]/[minor] in the air: its advertisement as the scanner receives it. */
    private fun advertise(adapter: BluetoothAdapter, address: String, major: Int, minor: Int, rssi: Int) {
        val data = ByteBuffer.allocate(31).put(byteArrayOf(2, 1, 6, 27, 0xFF.toByte(), 0x4C, 0, 2, 0x15))
            .putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits)
            .putShort(major.toShort()).putShort(minor.toShort()).put(0xC5.toByte()).put(0).array()
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, data) as ScanRecord
        shadowOf(adapter.bluetoothLeScanner).addScanResult(
            ScanResult(adapter.getRemoteDevice(address), record, rssi, SystemClock.elapsedRealtimeNanos()))
    }

    /** The job scheduler runs the beacon library's scan jobs that are pending. */
    private fun runScanJobs() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (job in scheduler.allPendingJobs.filter { it.service.className == ScanJob::class.java.name }) {
            val create = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }
            var idSet = false
            val args = create.parameterTypes.map {
                when (it) {
                    Int::class.javaPrimitiveType -> if (!idSet) { idSet = true; job.id } else 0
                    Boolean::class.javaPrimitiveType -> false
                    PersistableBundle::class.java -> job.extras
                    else -> null
                }
            }
            val params = create.apply { isAccessible = true }.newInstance(*args.toTypedArray()) as JobParameters
            Robolectric.buildService(ScanJob::class.java).create().get().onStartJob(params)
        }
    }

    @Test fun manualScanReportsTheNearestBeaconsPlace() {
        server = Device.startServer()
        val adapter = bluetoothOn()
        val main = Device.loginToMain()
        advertise(adapter, "00:11:22:33:44:55", 1, 12, -55)
        advertise(adapter, "00:11:22:33:44:66", 1, 13, -90)
        // The server's BEACON_UUID gives the alarm list its scan item
        assertTrue("scan offered", AppTestSupport.idleUntil {
            main.invalidateOptionsMenu(); shadowOf(main).optionsMenu?.findItem(R.id.menu_scan_beacon) != null
        })
        shadowOf(main).clickMenuItem(R.id.menu_scan_beacon)
        shadowOf(Looper.getMainLooper()).idle()
        runScanJobs()
        assertTrue("place reported", AppTestSupport.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Device.locationText(server!!) == "Corridor B"
        })
    }

    @Test fun trackedBeaconsAreUploadedAtLogout() {
        server = Device.startServer()
        val adapter = bluetoothOn()
        advertise(adapter, "00:11:22:33:44:55", 1, 12, -55)
        advertise(adapter, "00:11:22:33:44:66", 1, 13, -90)
        // The login starts tracking with the server's beacon settings: scans of 2 s every 10 s, a place after 3 scans
        val main = Device.loginToMain()
        assertTrue("tracking", AppTestSupport.idleUntil { ObrazoCore.getInstance().userSettings.beaconsConfig != null })
        repeat(4) {
            runScanJobs()
            repeat(13) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(20) }
        }
        Device.logOut(main)
        assertTrue("uploaded", AppTestSupport.idleUntil { Device.beaconUploads(server!!).isNotEmpty() })
        // The places it went through, the last being the nearest beacon
        val places = JsonParser.parseString(Device.beaconUploads(server!!).last()).asJsonArray
        assertEquals("${uuid}_1_12", places.last().asJsonObject["location"].asJsonObject["beaconId"].asString)
    }
}
