/*
 * Ranges iBeacons through the AltBeacon BeaconManager and publishes each ranging result as a list
 * of RawBeacon on a shared flow. start tears down any previous scan, builds a fresh flow,
 * registers the iBeacon layout and binds to the library's service; onBeaconServiceConnect then
 * sets the scan timings and starts ranging the configured UUID region. The volatile flags
 * isBeaconScanningNow and needStopScan carry state between these calls and the asynchronous
 * service connection, so stop can cancel a scan whose service has not connected yet. Without BLE
 * support no manager is created and getBeacons returns an empty flow.
 */
package com.obrazo.reception.beacon

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.RemoteException
import android.text.TextUtils
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.model.response.BeaconsConfig
import com.obrazo.reception.util.LogUtils
import java.util.Locale
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emptyFlow
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region

class BeaconProvider(val context: Context) : BeaconProviderInterface, org.altbeacon.beacon.BeaconConsumer {

    private val LOG: SkyresponseLogger = SkyresponseLogger
    private var beaconUUID: String = ""
    private var beaconManager: BeaconManager? = null
    private var beaconRegion: Region? = null
    @Volatile
    private var isBeaconScanningNow = false
    @Volatile
    private var needStopScan = false
    /**
     * Replaced on each start, so a flow taken from getBeacons earlier keeps pointing at the old
     * instance; callers need to call getBeacons again after start.
     */
    private lateinit var sharedFlow: MutableSharedFlow<List<RawBeacon>>
    private lateinit var beaconsConfig: BeaconsConfig

    /**
     * Called by the library after each scan cycle; tryEmit can't fail here because the flow's
     * one-slot buffer drops the oldest list.
     */
    private val rangeNotifier = RangeNotifier { beacons, _ ->
        sharedFlow.tryEmit(beacons!!.map {
            RawBeacon(
                id1 = it.id1.toString(),
                id2 = it.id2.toString(),
                id3 = it.id3.toString(),
                rssi = it.rssi,
                averageRssi = it.runningAverageRssi.toFloat(),
                distance = it.distance.toFloat()
            )
        })
    }

    /**
     * Without BLE, beaconManager stays null, and start and stop check BLE support again before
     * touching it.
     */
    init {
        if (BluetoothHelper.isBleSupported(context)) {
            beaconManager = BeaconManager.getInstanceForApplication(context)
            isBeaconScanningNow = false
            needStopScan = false
        }
    }

    /**
     * conflate lets a slow collector skip to the newest list instead of handling every one in
     * turn.
     */
    override fun getBeacons(): Flow<List<RawBeacon>> =
        if (this::sharedFlow.isInitialized) sharedFlow.asSharedFlow().conflate() else emptyFlow() // no BLE: start() made no flow

    override fun start(
        beaconsConfig: BeaconsConfig
    ) {
        if (BluetoothHelper.isBleSupported(context)) {
            // Stopping first removes the old notifier, ranging and binding before the flow is
            // replaced.
            stop()
            // A replay of one gives new collectors the latest list at once, for example the empty
            // list emitted by stop.
            sharedFlow = MutableSharedFlow(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            needStopScan = false
            this.beaconsConfig = beaconsConfig
            LOG.logInfo(
                "startScan,beaconUUID:${beaconsConfig.settings.listenUUID},scanTime(ms):${beaconsConfig.settings.scanDurationms},scanInterval(ms):${beaconsConfig.settings.scanIntervalms}",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.CONNECTIVITY,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE,
            )
            // With an empty UUID nothing binds, so no scan starts and the new flow emits nothing.
            if (!TextUtils.isEmpty(beaconsConfig.settings.listenUUID)) {
                // The region matches only id1, the UUID, with any major and minor value.
                beaconUUID = beaconsConfig.settings.listenUUID.lowercase(Locale.getDefault())
                beaconRegion = Region(beaconUUID, null, null, null)
                // iBeacon layout: id1 is the UUID, id2 the major and id3 the minor value
                beaconManager!!.beaconParsers.add(BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"))
                // Binding is asynchronous; ranging starts later in onBeaconServiceConnect.
                beaconManager!!.bind(this)
            }
        }
    }

    override fun stop() {
        if (BluetoothHelper.isBleSupported(context)) {
            // An uninitialized flow means start never ran with BLE, so there is nothing to stop
            // and beaconsConfig would still be unset.
            if (this::sharedFlow.isInitialized) {
                // Clearing the replay and then emitting an empty list makes current and future
                // collectors see no beacons instead of the last scan.
                sharedFlow.resetReplayCache()
                sharedFlow.tryEmit(emptyList())
                // Set before unbinding so a service connection that arrives late returns without
                // starting ranging.
                needStopScan = true
                beaconManager?.removeAllRangeNotifiers()
                LOG.logInfo(
                    "stopScan,beaconUUID:${beaconsConfig.settings.listenUUID},isBeaconScanningNow:$isBeaconScanningNow",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.CONNECTIVITY,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE,
                )
                // Ranging is stopped only if onBeaconServiceConnect actually started it.
                if (isBeaconScanningNow) {
                    try {
                        beaconManager?.stopRangingBeaconsInRegion(beaconRegion!!)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                        LOG.logError(
                            "RemoteException in stop ranging",
                            LogSource(LogUtils.className, LogUtils.lineNumber),
                            LogType.CONNECTIVITY,
                            LogUtils.threadName,
                            LogSensitivity.NONSENSITIVE,
                            e
                        )
                    }
                    // Cleared even when stopping the ranging threw, so a later connect can start
                    // ranging again.
                    isBeaconScanningNow = false
                }
                if (beaconManager != null && beaconManager!!.isBound(this)) {
                    beaconManager?.unbind(this)
                }
            }
        }
    }

    /**
     * This override and the two after it satisfy the library's consumer interface by delegating to
     * the given context, which the BeaconManager uses to bind its scanning service.
     */
    override fun getApplicationContext(): Context {
        return context.applicationContext
    }

    override fun unbindService(serviceConnection: ServiceConnection) {
        context.unbindService(serviceConnection)
    }

    override fun bindService(intent: Intent, serviceConnection: ServiceConnection, flags: Int): Boolean {
        return context.bindService(intent, serviceConnection, flags)
    }

    override fun onBeaconServiceConnect() {
        if (needStopScan) {
            // A stop was requested before the service connected
            return
        }
        // Removing first keeps exactly one copy of rangeNotifier registered across repeated
        // connects.
        beaconManager?.removeAllRangeNotifiers()
        beaconManager?.addRangeNotifier(rangeNotifier)
        if (!isBeaconScanningNow) {
            // Foreground and background use the same timing: scan for scanDurationms, then pause
            // for scanIntervalms; for example 1000 and 4000 give a one-second scan every five
            // seconds.
            beaconManager?.foregroundBetweenScanPeriod = beaconsConfig.settings.scanIntervalms.toLong()
            beaconManager?.foregroundScanPeriod = beaconsConfig.settings.scanDurationms.toLong()
            beaconManager?.backgroundBetweenScanPeriod = beaconsConfig.settings.scanIntervalms.toLong()
            beaconManager?.backgroundScanPeriod = beaconsConfig.settings.scanDurationms.toLong()
            try {
                beaconManager?.startRangingBeaconsInRegion(beaconRegion!!)
                // Set only after ranging started without an exception, so a failed start leaves
                // stop with no ranging to stop.
                isBeaconScanningNow = true
            } catch (e: RemoteException) {
                LOG.logError(
                    "onBeaconServiceConnect RemoteException",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.CONNECTIVITY,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE,
                    e
                )
                e.printStackTrace()
            } catch (e: Exception) {
                LOG.logError(
                    "onBeaconServiceConnect Unexpected Exception",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.CONNECTIVITY,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE,
                    e
                )
                e.printStackTrace()
            }
        }
    }

}
