/*
 * Checks reachability over HTTP, first asking NetworkHelper whether the device has any connection
 * before opening a request. checkServerStatus reports the configured server as Online or Offline
 * using a blocking request on the calling thread. checkUrlStatusCode suspends on Dispatchers.IO
 * and tests any URL against an expected status code. Both log the outcome through
 * SkyresponseLogger and treat an IOException as failure.
 */
package com.obrazo.reception.util

import android.content.Context
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.core.ObrazoCore
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkUtils {

    enum class ConnectivityStatus {
        Online,
        Offline
    }

    companion object {

        /**
         * Runs blocking I/O on the caller's thread, so it must not run on the Android main thread,
         * where it would throw NetworkOnMainThreadException. The URL is built outside the try, so
         * a malformed server URL throws instead of giving Offline.
         */
        fun checkServerStatus(context: Context): ConnectivityStatus {
            return if (NetworkHelper.isConnected(context)) {
                val url = URL(ObrazoCore.getInstance().userSettings.serverUrl)

                // A server that can't be reached counts as offline.
                try {
                    (url.openConnection() as HttpURLConnection).apply {
                        setRequestProperty("User-Agent", "Test")
                        setRequestProperty("Connection", "close")
                        // Caps only the connect step at one second.
                        connectTimeout = 1000
                        connect()
                    }.let {
                        SkyresponseLogger.logDebug(
                            message = "hasServerConnected: ${it.responseCode == 200}",
                            source = LogSource(LogUtils.className, LogUtils.lineNumber),
                            type = LogType.GENERAL,
                            executor = LogUtils.threadName,
                            sensitivity = LogSensitivity.NONSENSITIVE
                        )
                        // Only an exact 200 counts as Online, so a 204 or a 500 gives Offline; the
                        // connection is closed once the status is chosen.
                        return@let (if (it.responseCode == 200) ConnectivityStatus.Online else ConnectivityStatus.Offline)
                            .also { _ -> it.disconnect() }
                    }
                } catch (e: IOException) {
                    // Connect timeouts and refused or reset connections are IOExceptions and land
                    // here.
                    ConnectivityStatus.Offline
                }
            } else ConnectivityStatus.Offline
        }

        suspend fun checkUrlStatusCode(context: Context, url: String, statusCode: Int): Boolean =
            withContext(Dispatchers.IO) {
                if (NetworkHelper.isConnected(context)) {
                    val connectionUrl = URL(url)

                    // A URL that can't be reached doesn't match the status code.
                    try {
                        (connectionUrl.openConnection() as HttpURLConnection).apply {
                            // Both connecting and reading the response are capped at five seconds
                            // each.
                            connectTimeout = 5000
                            readTimeout = 5000
                            connect()
                        }.let {
                            SkyresponseLogger.logDebug(
                                message = "hasUrlStatusMatched: ${it.responseCode == statusCode}",
                                source = LogSource(LogUtils.className, LogUtils.lineNumber),
                                type = LogType.GENERAL,
                                executor = LogUtils.threadName,
                                sensitivity = LogSensitivity.NONSENSITIVE
                            )
                            // Requires an exact match: with statusCode 404, a 404 response gives
                            // true and a 200 gives false.
                            return@let (if (it.responseCode == statusCode) true else false)
                                .also { _ -> it.disconnect() }
                        }
                    } catch (e: IOException) {
                        false
                    }
                } else false
            }
    }
}
