/*
 * Turns a stream of raw beacon scans into a list of location reports that a consumer receives in
 * batches on a timer. startScan sets the filter mode and starts a repeating timer that passes
 * reportBeacons to the consumer and then clears it. It also starts the provider and collects its
 * beacons flow, calling processBeacons for each batch on the dispatcher. processBeacons gathers
 * RSSI per beacon id in history; at the end of each averaging window it picks the closest beacon
 * and hands it to handleNewObservation. That method records a report through saveLocation when the
 * location changes or is lost. prepareToStop cancels collection, stops the timer and provider, and
 * flushes pending reports.
 */
package com.obrazo.reception.beacon

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.model.response.BeaconsConfig
import com.obrazo.reception.util.LogUtils.Companion.className
import com.obrazo.reception.util.LogUtils.Companion.lineNumber
import com.obrazo.reception.util.LogUtils.Companion.threadName
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

/**
 * startScan and stopScan are synchronized. processBeacons and the timer action run on the
 * dispatcher, so the scan state below is changed from there.
 */
class BeaconsTrackingController {

    private val beaconProvider: BeaconProviderInterface
    internal val beaconConsumer: BeaconConsumerInterface
    private val dispatcher: CoroutineDispatcher
    /**
     * This job collects the provider's flow in GlobalScope. prepareToStop cancels and joins it
     * before clearing the config.
     */
    private var processBeaconsJob: Job? = null
    /**
     * Holds null while not scanning. processBeacons reads it with !!, so collection must be
     * stopped before it is set to null.
     */
    private var beaconsConfig: BeaconsConfig? = null
    private var skyresponseTimer: SkyresponseTimer? = null
    private val isExtendedLogsEnabled: Boolean

    /**
     * Last seen beacons.
     */
    private val history = hashMapOf<String, BeaconMetaInfo>()

    /**
     * History after filtering.
     */
    private val filteredHistory = hashMapOf<String, BeaconMetaInfo>()
    /**
     * Debug-only samples gathered over the current window. Any report saved during the window gets
     * this list, and the field is set back to null when the window closes.
     */
    private var samples: MutableList<Sample>? = null
    /**
     * Pending reports. The timer, forceConsume and prepareToStop hand the list to the consumer and
     * clear it, while processBeacons appends to it.
     */
    internal val reportBeacons = CopyOnWriteArrayList<ReportBeacon>()

    /**
     * Current tracked beacon for location.
     */
    private var currentLocation: BeaconMetaInfo? = null
    /**
     * Only written here and shown in log output; no decision reads it.
     */
    private var lastObservation: BeaconMetaInfo? = null
    /**
     * Counts the scan batches in the current averaging window.
     */
    private var currentRangeIndex = 0

    /**
     * Counts consecutive window closes that found no closest beacon. It is reset when a beacon is
     * found or when the count reaches whiteListResetTries.
     */
    private var newObservationNullCounter = 0

    private var filterMode: FilterMode = FilterMode.None
    /**
     * Ids that may become the next location after currentLocation. An empty list puts no limit on
     * transitions.
     */
    private val currentWhiteList = mutableListOf<String>()

    /**
     * Joins the three ids with underscores, e.g. "A", "1", "7" gives "A_1_7". The config's
     * beaconID and allowedTransitions entries are compared against this key.
     */
    private fun getId(beacon: RawBeacon): String = String.format(
        "%s_%s_%s",
        beacon.id1,
        beacon.id2,
        beacon.id3
    )

    private fun processBeacons(beacons: List<RawBeacon>) {

        val LOG = SkyresponseLogger

        if (isExtendedLogsEnabled) {
            LOG.logInfo(
                message = "processBeacons beacons.size(): ${beacons.size}, " +
                        "beacons:$beacons, currentRangeIndex:$currentRangeIndex",
                source = LogSource(className, lineNumber),
                type = LogType.CONNECTIVITY,
                executor = threadName,
                sensitivity = LogSensitivity.NONSENSITIVE
            )
        } else {
            LOG.logInfo(
                message = "processBeacons beacons.size(): ${beacons.size}, " +
                        "currentRangeIndex:$currentRangeIndex",
                source = LogSource(className, lineNumber),
                type = LogType.CONNECTIVITY,
                executor = threadName,
                sensitivity = LogSensitivity.NONSENSITIVE
            )
        }

        // The time is taken once, so the sample and any report saved for this batch share the same
        // timestamp.
        val dateTime = System.currentTimeMillis()

        currentRangeIndex++

        val sample = if (beaconsConfig!!.settings.debug) {
            Sample(DateTime(dateTime))
        } else {
            null
        }

        if (beacons.isNotEmpty()) {

            // Fill history
            for (beacon in beacons) {
                // Beacons whose id1 differs from listenUUID (compared case-insensitively) are
                // skipped for both history and samples.
                if (beaconsConfig!!.settings.listenUUID.equals(beacon.id1, true)) {
                    val id = getId(beacon)

                    // Checking transitions
                    if (currentWhiteList.isEmpty() || beaconsConfig!!.settings.allowAllTransitions ||
                        currentWhiteList.contains(id) || currentLocation?.id == id
                    ) {
                        putBeaconToHistory(id, beacon)
                    }

                    // Samples record every matching beacon, whitelisted or not. They use the raw
                    // RSSI in None mode and the provider's averaged RSSI otherwise.
                    sample?.let {
                        it.observations?.let {
                            it.add(
                                BeaconOne(
                                    rssi = if (filterMode == FilterMode.None) {
                                        beacon.rssi.toFloat()
                                    } else {
                                        beacon.averageRssi
                                    },
                                    id = id,
                                    distance = beacon.distance
                                )
                            )
                        }
                    }
                }
            }
        }

        sample?.let {
            if (samples == null) {
                samples = mutableListOf()
            }
            samples!!.add(it)
        }

        // In None mode the window closes only when the counter equals
        // numberOfRSSIAverageMeasurements. With a setting of 3, batches 1 and 2 return here and
        // batch 3 is evaluated. Other modes evaluate every batch.
        if (filterMode == FilterMode.None) {
            if (currentRangeIndex != beaconsConfig!!.settings.numberOfRSSIAverageMeasurements) {
                return
            }
        }
        currentRangeIndex = 0
        filteredHistory.clear()
        for ((id, beaconInfo) in history) {
            // In None mode, beacons heard fewer than beaconHitRate times in the window are
            // dropped. With a hit rate of 2, a beacon heard once in three batches is ignored.
            // Other modes keep every beacon.
            if ((filterMode == FilterMode.None && beaconInfo.rssiHistory.size < beaconsConfig!!.settings.beaconHitRate)) {
                continue
            }
            filteredHistory[id] = beaconInfo
        }
        // Clearing history starts the next window fresh, so averages never span windows.
        history.clear()
        val closestBeacon = getClosestBeacon(filteredHistory)
        val isNewObservation = handleNewObservation(closestBeacon, dateTime)
        // In debug mode an unchanged result still saves a report, with isNewObservation set to
        // true, so the window's samples are kept. closestBeacon may be null here.
        if (!isNewObservation && beaconsConfig!!.settings.debug) {
            saveLocation(closestBeacon, dateTime, isNewObservation = true)
        }
        // The field is replaced instead of cleared, so a report that already holds the old list
        // keeps it.
        samples = null
    }

    /**
     * In None mode the raw RSSI is appended and the mean is recomputed. Other modes overwrite
     * averageRssi with the provider's value. Distance always takes the latest reading.
     */
    private fun putBeaconToHistory(id: String, ib: RawBeacon) {
        if (!history.containsKey(id)) {
            history[id] = BeaconMetaInfo(id)
        }
        val beaconMetaInfo = history[id]!!

        if (filterMode != FilterMode.None) {
            beaconMetaInfo.averageRssi = ib.averageRssi
        } else {
            beaconMetaInfo.add(ib.rssi)
        }

        beaconMetaInfo.distance = ib.distance
    }

    /**
     * Returns true only when a report was saved for a location change or for losing the location.
     */
    private fun handleNewObservation(newObservation: BeaconMetaInfo?, time: Long): Boolean {

        val LOG = SkyresponseLogger

        LOG.logInfo(
            message = "handleClosestBeacon:${newObservation?.id} " +
                    "lastObservation:${lastObservation?.id} " +
                    "currentLocation:${currentLocation?.id} " +
                    "nullCounter:$newObservationNullCounter",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )

        if (newObservation != null) {
            // The same beacon as before resets the empty-window counter and produces no report.
            if (currentLocation != null && newObservation.id == currentLocation?.id) {
                newObservationNullCounter = 0
                return false
            }
            currentLocation = newObservation
            saveLocation(newObservation, time)
            //Building transition whitelist
            currentWhiteList.clear()
            // The whitelist comes from the config entry whose beaconID equals the new location. If
            // there is no such entry, or its transitions are null, the list stays empty and any
            // beacon is accepted next.
            val beaconAllowedTransitions = beaconsConfig!!.beacons.firstOrNull {
                it.beaconID == currentLocation?.id
            }?.allowedTransitions
            beaconAllowedTransitions?.let {
                currentWhiteList.addAll(it)
            }
            lastObservation = newObservation
            newObservationNullCounter = 0
            return true
        } else {
            lastObservation = null

            newObservationNullCounter++

            if (newObservationNullCounter == beaconsConfig!!.settings.whiteListResetTries) {
                currentLocation = null
                newObservationNullCounter = 0
                currentWhiteList.clear()
                saveLocation(currentLocation, time)
                return true
            }
        }
        return false
    }

    /**
     * A null beacon becomes a location with an empty id, zero RSSI and zero distance.
     */
    private fun saveLocation(
        closestBeaconInfo: BeaconMetaInfo?,
        time: Long,
        isNewObservation: Boolean = false
    ) {

        val LOG = SkyresponseLogger

        LOG.logInfo(
            message = "saveLocation id:${closestBeaconInfo?.id} " +
                    "rssi:${closestBeaconInfo?.averageRssi}, time:$time",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )

        // Outside debug mode, a "no location" report is skipped when the last pending report
        // already has an empty id. After a flush empties the list, the next one is recorded again.
        if (closestBeaconInfo == null && reportBeacons.size != 0 && !beaconsConfig!!.settings.debug &&
            reportBeacons.last().location.beaconId.isEmpty()
        ) {
            return
        }

        val location = Location(
            beaconId = closestBeaconInfo?.id ?: "",
            rssi = closestBeaconInfo?.averageRssi ?: 0f,
            distance = closestBeaconInfo?.distance ?: 0f
        )

        val reportBeacon = ReportBeacon(
            timestamp = DateTime(time),
            location = location,
            onlyNewObservation = isNewObservation,
            samples = samples
        )

        reportBeacons.add(reportBeacon)
    }

    /**
     * Blocks the caller until the consumer has received the pending reports on the dispatcher and
     * the list has been cleared.
     */
    @Throws(InterruptedException::class)
    fun forceConsume() {

        val LOG = SkyresponseLogger

        LOG.logInfo(
            message = "forceConsume start reportBeacons size:${reportBeacons.size}",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        runBlocking {
            withContext(dispatcher) {

                LOG.logInfo(
                    message = "forceConsume reportBeacons size:${reportBeacons.size}",
                    source = LogSource(className, lineNumber),
                    type = LogType.CONNECTIVITY,
                    executor = threadName,
                    sensitivity = LogSensitivity.NONSENSITIVE
                )

                beaconConsumer.consumeBeacons(reportBeacons)
                reportBeacons.clear()
            }
        }
    }

    /**
     * Wraps the executor as a coroutine dispatcher. Processing, timer flushes and forced flushes
     * all run on it.
     */
    constructor(
        beaconProvider: BeaconProviderInterface,
        beaconConsumer: BeaconConsumerInterface,
        executor: Executor,
        isExtendedLogsEnabled: Boolean
    ) {
        this.dispatcher = executor.asCoroutineDispatcher()
        this.beaconProvider = beaconProvider
        this.beaconConsumer = beaconConsumer
        this.isExtendedLogsEnabled = isExtendedLogsEnabled
    }

    constructor(
        beaconProvider: BeaconProviderInterface,
        beaconConsumer: BeaconConsumerInterface,
        dispatcher: CoroutineDispatcher,
        isExtendedLogsEnabled: Boolean
    ) {
        this.dispatcher = dispatcher
        this.beaconProvider = beaconProvider
        this.beaconConsumer = beaconConsumer
        this.isExtendedLogsEnabled = isExtendedLogsEnabled
    }

    @Synchronized
    fun startScan(beaconsConfig: BeaconsConfig?) {
        // A null config, or an averaging count of 0, is treated as a request to stop.
        if (beaconsConfig == null || beaconsConfig.settings.numberOfRSSIAverageMeasurements == 0) {
            stopScan()
            return
        }
        val prevConfig = this.beaconsConfig
        // A config equal to the active one leaves the scan running untouched.
        if (prevConfig != null && prevConfig == beaconsConfig) {
            return
        }

        val LOG = SkyresponseLogger

        LOG.logInfo(
            message = "startScan, beaconsConfig:$beaconsConfig",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )

        // Stops and flushes the previous scan before the counters and config are reset.
        // prepareToStop also sets beaconsConfig to null, which the next lines overwrite.
        this.prepareToStop()
        currentRangeIndex = 0
        newObservationNullCounter = 0
        this.beaconsConfig = beaconsConfig
        updateFilterMode(beaconsConfig)

        LOG.logInfo(
            message = "start consuming beacons timer delay:${TimeUnit.MINUTES.toMillis(beaconsConfig.settings.transmitInterval)}",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        // The first run and each repeat wait transmitInterval minutes, e.g. 5 gives 300000 ms.
        // Each run hands the pending reports to the consumer and clears them.
        skyresponseTimer = SkyresponseTimer.start(
            delayMs = TimeUnit.MINUTES.toMillis(beaconsConfig.settings.transmitInterval),
            repeatMs = TimeUnit.MINUTES.toMillis(beaconsConfig.settings.transmitInterval),
            coroutineDispatcher = dispatcher,
            action = {
                LOG.logInfo(
                    message = "ticker event, reportBeacons size:${reportBeacons.size}",
                    source = LogSource(className, lineNumber),
                    type = LogType.CONNECTIVITY,
                    executor = threadName,
                    sensitivity = LogSensitivity.NONSENSITIVE
                )
                beaconConsumer.consumeBeacons(reportBeacons)
                reportBeacons.clear()
            }
        )
        // Because onEach sits upstream of flowOn, processBeacons runs on the dispatcher. The job
        // lives in GlobalScope, so only processBeaconsJob can end it.
        beaconProvider.start(beaconsConfig)
        processBeaconsJob = beaconProvider.beacons
            .onEach {
                processBeacons(it)
            }
            .flowOn(dispatcher)
            .launchIn(GlobalScope)
    }

    @Synchronized
    fun stopScan() {

        val LOG = SkyresponseLogger

        LOG.logDebug(
            message = "stopScan",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )

        // Any exception while stopping is logged and not rethrown.
        try {
            prepareToStop()
        } catch (e: Exception) {

            LOG.logError(
                message = "exception in stopScan",
                source = LogSource(className, lineNumber),
                type = LogType.CONNECTIVITY,
                executor = threadName,
                sensitivity = LogSensitivity.NONSENSITIVE,
                throwable = e
            )
        }
    }

    private fun prepareToStop() {

        val LOG = SkyresponseLogger

        LOG.logInfo(
            message = "prepareToStop",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )

        // Cancelling and joining first means no processBeacons call can still be running after
        // beaconsConfig is set to null below.
        runBlocking {
            processBeaconsJob?.cancel(CancellationException("prepareToStop"))
            processBeaconsJob?.join()
        }
        skyresponseTimer?.cancel()
        beaconProvider.stop()
        beaconsConfig = null
        // Flushing runs last, after the provider has stopped, so no new reports arrive during the
        // flush.
        runBlocking {
            // Flush pending reports before stopping
            withContext(dispatcher) {
                beaconConsumer.consumeBeacons(reportBeacons)
                reportBeacons.clear()
            }
        }
    }

    /**
     * In LibraryDistance mode the smallest distance wins; otherwise the highest averageRssi wins
     * (-60 beats -75). A tie keeps whichever came first in HashMap order. An empty map returns
     * null.
     */
    private fun getClosestBeacon(beacons: Map<String, BeaconMetaInfo>): BeaconMetaInfo? {
        var res: BeaconMetaInfo? = null
        for (value in beacons.values) {
            if (res == null) {
                res = value
            } else {
                res = if (filterMode == FilterMode.LibraryDistance) {
                    if (value.distance < res.distance) {
                        value
                    } else {
                        res
                    }
                } else {
                    if (value.averageRssi > res.averageRssi) value else res
                }
            }
        }

        val LOG = SkyresponseLogger

        LOG.logInfo(
            message = "closestBeacon:${res?.id}",
            source = LogSource(className, lineNumber),
            type = LogType.CONNECTIVITY,
            executor = threadName,
            sensitivity = LogSensitivity.NONSENSITIVE
        )

        return res
    }

    /**
     * Matching is case-insensitive. Null, empty, "none" and any unknown value all fall back to
     * None.
     */
    private fun updateFilterMode(beaconsConfig: BeaconsConfig) {
        filterMode = if (beaconsConfig.settings.filterMode?.isEmpty() != false ||
            beaconsConfig.settings.filterMode.equals("none", true)
        ) {
            FilterMode.None
        } else if (beaconsConfig.settings.filterMode.equals("library", true)) {
            FilterMode.Library
        } else if (beaconsConfig.settings.filterMode.equals("libraryDistance", true)) {
            FilterMode.LibraryDistance
        } else {
            FilterMode.None
        }
    }

    /**
     * Per-beacon data for one window. rssiHistory is filled only in None mode, and averageRssi is
     * either computed from it or copied from the provider.
     */
    internal class BeaconMetaInfo(internal var id: String) {
        internal var rssiHistory: MutableList<Int> = mutableListOf()
        internal var averageRssi: Float = 0f
            internal set
        internal var distance: Float = 0f

        internal fun add(rssi: Int) {
            rssiHistory.add(rssi)
            updateAverageRssi()
        }

        internal fun updateAverageRssi() {
            // The arithmetic mean of the history, e.g. -70 and -80 give -75.0. It is only called
            // after an add, so the size is at least 1.
            averageRssi = (rssiHistory.sumOf { it.toDouble() } / rssiHistory.size).toFloat()
        }
    }
}
