/*
 * Saves each non-empty batch of report beacons as a JSON file under the app's private beacons
 * folder, then starts sending saved files whenever that folder holds any. consumeBeacons does all
 * file work on the IO dispatcher and serializes with the Gson built by gsonDateTime, which writes
 * Joda DateTime values as ISO-8601 strings and reads them back. IO and JSON syntax errors are
 * logged and swallowed, so callers see no exception for them.
 */
package com.obrazo.reception.beacon

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.util.LogUtils
import java.io.File
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class BeaconConsumer(
    private val context: Context
) : BeaconConsumerInterface {

    /**
     * Suspends until the file is written and the send is launched; the send itself runs detached
     * on the main dispatcher and is not awaited here.
     */
    override suspend fun consumeBeacons(beacons: List<ReportBeacon>) {

        // Work on a copy of the list while writing it on the IO dispatcher
        val beaconsCopy = ArrayList(beacons)
        withContext(Dispatchers.IO) {
            val LOG: SkyresponseLogger = SkyresponseLogger
            var fw: FileWriter? = null
            try {
                // The folder sits directly under filesDir, which already exists, so mkdir creating
                // a single level is enough.
                val folder = File(context.filesDir.toString() + "/beacons")
                if (!folder.exists()) {
                    folder.mkdir()
                }
                // An empty batch writes no file, but the folder check below still runs, so files
                // left from earlier calls can still trigger a send.
                if (beaconsCopy.size > 0) {
                    // The current time in milliseconds gives each batch its own file name inside
                    // the folder.
                    val fBeacons = File(folder, "beacons_" + System.currentTimeMillis() + ".json")
                    fw = FileWriter(fBeacons)

                    val gson = gsonDateTime()
                    gson?.toJson(beaconsCopy, fw)
                    // With extended logs every beacon is printed through the list's toString;
                    // otherwise only the count is logged.
                    if (ObrazoCore.getInstance().userSettings.isExtendedLogsEnabled) {
                        LOG.logInfo(
                            "save beacons to file ${fBeacons.name} beacons:$beaconsCopy",
                            LogSource(LogUtils.className, LogUtils.lineNumber),
                            LogType.CONNECTIVITY,
                            LogUtils.threadName,
                            LogSensitivity.NONSENSITIVE,
                        )
                    } else {
                        LOG.logInfo(
                            "save beacons to file ${fBeacons.name} beacons size:" + beaconsCopy.size,
                            LogSource(LogUtils.className, LogUtils.lineNumber),
                            LogType.CONNECTIVITY,
                            LogUtils.threadName,
                            LogSensitivity.NONSENSITIVE,
                        )
                    }
                }
                // listFiles returns null when the folder can't be read, which skips the send.
                val listFiles = folder.listFiles()
                if (listFiles != null && listFiles.isNotEmpty()) {
                    // GlobalScope lets the send outlive this call, since its coroutine is not tied
                    // to the caller's scope.
                    GlobalScope.launch(Dispatchers.Main) {
                        sendSavedBeacons()
                    }
                }
            } catch (e: IOException) {
                LOG.logError(
                    "IOException in during of consumeBeacons, size:${beaconsCopy.size}",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.CONNECTIVITY,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE,
                    e
                )
            } catch (e: JsonSyntaxException) {
                LOG.logError(
                    "JsonSyntaxException in during of consumeBeacons, size:${beaconsCopy.size}",
                    LogSource(LogUtils.className, LogUtils.lineNumber),
                    LogType.CONNECTIVITY,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE,
                    e
                )
            } finally {
                // Closing in finally flushes the written JSON and releases the file even when
                // serialization failed.
                fw?.close()
            }
        }
    }

    /**
     * Builds a new Gson on each call with a DateTime serializer and deserializer that both use
     * ISODateTimeFormat.dateTime, so saved files keep the full time with milliseconds and zone
     * offset and parse back into DateTime.
     */
    fun gsonDateTime(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(DateTime::class.java,
                JsonSerializer<DateTime?> { src, _, _ ->
                    JsonPrimitive(
                        ISODateTimeFormat.dateTime().print(src)
                    )
                })
            .registerTypeAdapter(DateTime::class.java,
                JsonDeserializer { json, _, _ ->
                    ISODateTimeFormat.dateTime().parseDateTime(
                        json.asString
                    )
                })
            .create()
    }
}
