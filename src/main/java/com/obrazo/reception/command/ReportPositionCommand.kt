/*
 * Reports the device's position to the central API as one HTTP command. doAndHandleHttpRequest
 * checks the auth token, may wait for a location fix, and then sends device info with latitude and
 * longitude, which are null when no fix was obtained. The wait runs on a private HandlerThread:
 * fetchLocation posts the helper start onto it and blocks on a one-count latch until the listener,
 * a five-second timeout or a SecurityException calls stopLocationFetching. The location and
 * reportPosition fields carry state between these steps, and postSuccess later reads
 * reportPosition to pass on the latest push date. Failed reports still save any fetched position
 * to user settings before rethrowing.
 */
package com.obrazo.reception.command

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.location.LocationHelper
import com.obrazo.reception.model.central.CentralReportRequest
import com.obrazo.reception.model.central.CentralReportResponse
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.Utils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ReportPositionCommand constructor(context: Context?, intent: Intent?) : HttpCommand(context, intent) {
    companion object {
        /**
         * Bundle key under which postSuccess puts the server's latestPush value; it is the package
         * name joined directly to the suffix.
         */
        @JvmField
        val EXTRA_VALUE_LAST_PUSH_DATE = ReportPositionCommand::class.java.getPackage().name + "LAST_PUSH_DATE"

        /**
         * Upper bound on the location wait, counted from when the helper has started on the
         * location thread (5000 ms).
         */
        private val TIMEOUT_FOR_FETCH_LOCATION: Long = TimeUnit.SECONDS.toMillis(5)
    }

    /**
     * Set only when apiService.report returns; it stays null if the report was skipped, and the
     * success check treats null as success.
     */
    private var reportPosition: CentralReportResponse? = null
    private var locationThread: HandlerThread? = null
    private var locationHandler: Handler? = null
    private var locationHelper: LocationHelper? = null
    /**
     * Created with a count of 1, so the first stopLocationFetching releases the waiting caller,
     * and any later countDown on the spent latch does nothing.
     */
    private var countDownLatch: CountDownLatch? = null

    /**
     * Both callbacks end the wait. A fix is stored before stopping, so the caller sees it once
     * await returns, because the latch orders the write before the read.
     */
    private val locationHelperListener = object : LocationHelper.OnLocationHelperListener {
        override fun onLocationChanged(location: Location) {
            this@ReportPositionCommand.location = location

            stopLocationFetching()
        }

        override fun onLocationFailed() {
            stopLocationFetching()
        }
    }

    /**
     * Stays null when permission is missing, both providers are off, the helper fails, or the
     * timeout fires first.
     */
    private var location: Location? = null

    override fun doAndHandleHttpRequest() {
        val userSettings = ObrazoCore.getInstance().userSettings
        val authToken = userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            LOG.logWarn("doAndHandleHttpRequest empty authToken", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
            throw EmptyAuthTokenException()
        }

        // Can send without location if location is disabled
        // or if something wrong with location services
        var needFetchLocation = false
        // Without fine location permission no fix is attempted and the report goes out with null
        // coordinates.
        val permissionGrantState = ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissionGrantState == PackageManager.PERMISSION_GRANTED) {
            needFetchLocation = true
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var gpsEnabled = false
            var networkEnabled = false

            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                LOG.logError("exception with checking gps provider", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e)
            }

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                LOG.logError("exception with checking network provider", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e)
            }

            // Replaces the earlier true, so a fetch happens only if at least one provider reports
            // enabled; a provider whose check threw counts as disabled.
            needFetchLocation = gpsEnabled || networkEnabled

            LOG.logInfo("gpsEnabled:" + gpsEnabled + ",networkEnabled:" + networkEnabled, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
        }

        LOG.logInfo("needFetchLocation:" + needFetchLocation, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)

        if (needFetchLocation) {
            try {
                fetchLocation()
            } finally {
                // Tears down the location thread even if fetchLocation throws, removing pending
                // timeouts, stopping the helper and quitting the looper so the thread can end.
                locationHandler!!.removeCallbacksAndMessages(null)
                locationHelper?.stop()
                locationThread!!.looper.quit()
                locationThread!!.interrupt()
            }
        }

        // make rest api call
        val apiService = CentralApiClient.getRestApiClient(this.context)
        val authTokenPrefix = ObrazoCore.getInstance().userSettings.authTokenType
        // Builds the header value as prefix, space, token; for example, prefix "X" and token "t1"
        // give "X t1".
        val authTokenFull = String.format("%s %s", authTokenPrefix, authToken)

        try {
            // fetchLocation restores the interrupt flag, so this also sees interrupts that arrive
            // during the wait.
            if (Thread.currentThread().isInterrupted) {
                LOG.logInfo("early return because thread is interrupted", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                return
            }

            // Re-reads the token because it can be cleared during the up-to-five-second wait. If
            // it was cleared or the command was cancelled, nothing is sent, reportPosition stays
            // null, and the code below takes the success branch.
            if (!userSettings.authToken.isNullOrEmpty() && !isCancelled) {
                LOG.logDebug("doAndHandleHttpRequest before apiService.report", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)

                reportPosition = apiService.report(authTokenFull, CentralReportRequest(textMsg = Utils.getDeviceInfo(this.context)
                        , latitude = location?.latitude, longitude = location?.longitude))

                if (location != null) {
                    LOG.logInfo("SUCCESSFUL WITH LOCATION", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                } else {
                    LOG.logInfo("SUCCESSFUL EMPTY LOCATION", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                }

                LOG.logDebug("doAndHandleHttpRequest after apiService.report", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
            }
        } catch (e: Throwable) {
            val hasLocation = location != null
            if (hasLocation) {
                LOG.logError("FAILED NETWORK ERROR WITH LOCATION", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e)
            } else {
                LOG.logError("FAILED NETWORK ERROR EMPTY LOCATION", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e)
            }

            // a failed report still stores the fetched position
            if (hasLocation) {
                userSettings.saveLastDevicePosition(location, System.currentTimeMillis())
            }
            throw e
        }

        // A missing response or one with a null or empty errors list counts as success and clears
        // the stored last position.
        if (reportPosition == null || reportPosition!!.errors.isNullOrEmpty()) {
            userSettings.clearLastDevicePosition(0L, true)
            return
        }

        val hasLocation = location != null
        if (hasLocation) {
            LOG.logError("FAILED SERVER RESULT NOT OK WITH LOCATION", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null)
        } else {
            LOG.logError("FAILED SERVER RESULT NOT OK EMPTY LOCATION", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null)
        }

        // The server returned errors, so the fix is kept with the current time, and then the
        // command fails with ParseErrorOfResponseException.
        if (hasLocation) {
            userSettings.saveLastDevicePosition(location, System.currentTimeMillis())
        }

        val e = ParseErrorOfResponseException()
        throw e
    }

    private fun fetchLocation() {
        LOG.logDebug("start FetchLocation", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
        // A new thread, handler, helper and latch are made on each call, so the fields always
        // refer to the current fetch.
        locationThread = HandlerThread(javaClass.canonicalName)
        locationThread!!.start()
        locationHandler = Handler(locationThread!!.looper)
        locationHelper = LocationHelper(context, locationHelperListener, locationThread!!.looper)
        countDownLatch = CountDownLatch(1)
        // The helper starts on the location thread's looper, not on the caller's thread, so the
        // caller can block on the latch below without holding up the helper.
        locationHandler!!.post {
            try {
                locationHelper!!.start()
                // The timeout is scheduled only after start succeeds; if start throws
                // SecurityException, the catch releases the latch at once instead.
                locationHandler!!.postDelayed(Runnable { stopLocationFetching() }, TIMEOUT_FOR_FETCH_LOCATION)
            } catch (securityException: SecurityException) {
                securityException.printStackTrace()
                LOG.logError("fetchLocation security exception", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, securityException)
                stopLocationFetching()
            }
        }

        try {
            // Waits with no timeout of its own; release depends on the listener, the posted
            // timeout or the security path calling stopLocationFetching.
            countDownLatch!!.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            // Restores the interrupt flag that await cleared, so doAndHandleHttpRequest can return
            // early.
            Thread.currentThread().interrupt()
        }

        LOG.logDebug("end FetchLocation", LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
    }

    private fun stopLocationFetching() {
        // Removing all pending messages cancels the timeout, so it cannot call stop again after a
        // fix or failure has already ended the wait.
        locationHandler!!.removeCallbacksAndMessages(null)
        locationHelper!!.stop()
        countDownLatch!!.countDown()
    }

    /**
     * Runs after a successful request; the bundle holds latestPush only when the response carried
     * data, otherwise it is empty, and the result code is 0.
     */
    override fun postSuccess() {
        val extraValue = Bundle()

        if (reportPosition != null) {
            if (reportPosition!!.data != null) {
                LOG.logInfo("report position, store latest push data: " + reportPosition!!.data!!.latestPush, LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE)
                extraValue.putSerializable(EXTRA_VALUE_LAST_PUSH_DATE, reportPosition!!.data!!.latestPush)
            }
        }

        postResult(0, extraValue)
    }
}
