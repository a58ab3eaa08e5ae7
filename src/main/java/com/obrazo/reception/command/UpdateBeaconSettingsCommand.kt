/*
 * Downloads the beacon configuration JSON from the URL held in the BEACON_SETTINGS_URL app setting
 * and stores it in user settings. doWork runs entirely under a public shared lock and fetches the
 * URL with a fresh OkHttpClient. It checks that the text parses as BeaconsConfig, saves the raw
 * string, and reports through postResult. Success gives code 0 with an empty Bundle; failure gives
 * -1 with one of three boolean flags that names the cause. Receivers of the result read those
 * flags using the key constants in the companion object.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.response.AppSetting
import com.obrazo.reception.model.response.BeaconsConfig
import com.obrazo.reception.util.LogUtils
import commandexecutorservice.Command
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

class UpdateBeaconSettingsCommand(context: Context, intent: Intent) : Command(context, intent) {

    @Throws(Exception::class)
    override fun doWork() {
        synchronized(LOCK) {
            val appSetting: AppSetting? = ObrazoCore.getInstance().userSettings.getAppSetting("BEACON_SETTINGS_URL")
            LOG.logInfo(
                    "beacons settings url:$appSetting",
                    LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.CONNECTIVITY,
                    LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
            )
            // A missing setting and an empty defaultValue both lead to the URL_IS_EMPTY result,
            // and no request is made.
            if (appSetting != null && !TextUtils.isEmpty(appSetting.defaultValue)) {
                try {
                    val response = OkHttpClient().newCall(Request.Builder().url(appSetting.defaultValue).build()).execute()
                    // A non-2xx status closes the response and throws an IOException. The catch
                    // below turns this into the IO_EXCEPTION result, so a 404 gives -1 with
                    // IO_EXCEPTION set to true.
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException("Unexpected HTTP status ${response.code}")
                    }
                    val body: ResponseBody = response.body!!
                    // string() reads the whole body and closes it.
                    val jsonStringBeaconsConfig: String = body.string()
                    // Parsing happens before saving, so malformed JSON throws JsonSyntaxException
                    // and the stored config stays unchanged. The parsed object is used only in the
                    // log line.
                    val beaconsConfig: BeaconsConfig? = Gson().fromJson(jsonStringBeaconsConfig, BeaconsConfig::class.java)
                    ObrazoCore.getInstance().userSettings.saveBeaconsConfig(jsonStringBeaconsConfig)
                    LOG.logInfo(
                            "update beacons config successfully:$beaconsConfig by url:$appSetting",
                            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.CONNECTIVITY,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE
                    )
                    postResult(0, Bundle())
                } catch (exception: IOException) {
                    LOG.logError(
                            "ioexception in during of downloading beacon settings url",
                            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.NETWORK,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, exception
                    )
                    postResult(-1, Bundle().apply {
                        putBoolean(IO_EXCEPTION, true)
                    })
                } catch (exception: JsonSyntaxException) {
                    LOG.logError(
                            "jsonSyntaxException in during of parsing beacon settings url",
                            LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.NETWORK,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, exception
                    )
                    postResult(-1, Bundle().apply {
                        putBoolean(PARSE_EXCEPTION, true)
                    })
                }
            } else {
                postResult(-1, Bundle().apply {
                    putBoolean(URL_IS_EMPTY, true)
                })
            }
        }
    }

    companion object {
        /**
         * The lock is public, so code outside this class can synchronize on the same monitor as
         * this download.
         */
        @JvmField
        val LOCK = Any()

        @JvmField
        val URL_IS_EMPTY: String = "URL_IS_EMPTY"
        @JvmField
        val IO_EXCEPTION: String = "IO_EXCEPTION"
        /**
         * The string value of this key is JSON_EXCEPTION, not the constant's name, so readers must
         * look it up through the constant.
         */
        @JvmField
        val PARSE_EXCEPTION: String = "JSON_EXCEPTION"
    }
}
