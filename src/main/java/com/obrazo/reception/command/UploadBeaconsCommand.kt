/*
 * Uploads beacon JSON files kept in app storage to a URL fetched from the central API.
 * doAndHandleHttpRequest reads the auth token, asks the API for an upload URL while holding a
 * shared lock, then walks the beacons folder and passes each matching file to uploadFile.
 * uploadFile PUTs the file's text through a client whose FixContentTypeInterceptor removes the
 * Content-Type header. Files that upload successfully are deleted, and the rest stay on disk for a
 * later run.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.api.central.CentralApiService
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.util.LogUtils
import commandexecutorservice.Command
import java.io.File
import java.io.FileReader
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class UploadBeaconsCommand(context: Context, intent: Intent) :
    HttpCommand(context, intent) {

    companion object {
        /**
         * Example key: "com.obrazo.reception.command.UploadBeaconsCommand.extra.PARAM_USERNAME". It
         * is nullable because canonicalName can be null.
         */
        private val EXTRA_PARAM_USERNAME: String? =
            UploadBeaconsCommand::class.java.canonicalName?.plus(".extra.PARAM_USERNAME")

        @JvmStatic
        fun prepareParameters(username: String?): Bundle {
            val bundle: Bundle = Command.prepareParameters()
            bundle.putString(EXTRA_PARAM_USERNAME, username)
            return bundle
        }

        @JvmField
        val LOCK = Any()
    }


    /**
     * Holds the upload URL from the latest API reply, and every file in the pass is sent to that
     * same URL.
     */
    private var uploadBeaconsUrlResponse: String? = null

    override fun doAndHandleHttpRequest() {
        // The token is read before the lock is taken; if it is null or empty, the method does
        // nothing and throws nothing.
        val authToken: String? = ObrazoCore.getInstance().userSettings.authToken
        synchronized(LOCK) {
            if (!TextUtils.isEmpty(authToken)) {
                val restApiClient: CentralApiService =
                    CentralApiClient.getRestApiClient(context)
                // Joins the token type and the token with one space, so type "Bearer" and token
                // "abc" give "Bearer abc".
                val finalAuthToken = String.format(
                    "%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType,
                    authToken
                )
                uploadBeaconsUrlResponse =
                    restApiClient.getUploadBeaconsUrl(finalAuthToken).data.url
                // A null or blank URL ends the pass with ParseErrorOfResponseException before any
                // file is touched.
                if (uploadBeaconsUrlResponse.isNullOrBlank()) {
                    throw ParseErrorOfResponseException()
                } else {
                    val dir: File = File("${context.filesDir}/beacons")
                    if (dir.exists()) {
                        // listFiles returns null if the path is not a directory or cannot be read,
                        // and in that case nothing is uploaded.
                        val children: Array<File>? = dir.listFiles()
                        if (children != null) {
                            // A new client is built on each pass and shared by every file in that
                            // pass.
                            val client: OkHttpClient = OkHttpClient.Builder()
                                .addNetworkInterceptor(FixContentTypeInterceptor())
                                .build()
                            LOG.logInfo(
                                "beacons files:${children.size}",
                                LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.CONNECTIVITY,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE
                            )
                            for (i in children.indices) {
                                // The match runs on the whole absolute path, so "beacons_7.json"
                                // is uploaded while "other.json" is skipped because it lacks
                                // "beacons_".
                                if (children[i].absolutePath.contains(".json") && children[i].absolutePath.contains(
                                        "beacons_"
                                    )
                                ) {
                                    // Only IOException is caught per file, so one failed file is
                                    // logged and the loop moves on to the next; any other
                                    // exception ends the whole pass.
                                    try {
                                        val isSuccessfulUploading: Boolean = uploadFile(
                                            children[i],
                                            client,
                                            uploadBeaconsUrlResponse!!
                                        )
                                        if (isSuccessfulUploading) {
                                            LOG.logInfo(
                                                "upload file:${children[i].name} and size:${children[i].length()} was successfull by link: $uploadBeaconsUrlResponse",
                                                LogSource(
                                                    LogUtils.getClassName(),
                                                    LogUtils.getLineNumber()
                                                ),
                                                LogType.CONNECTIVITY,
                                                LogUtils.getThreadName(),
                                                LogSensitivity.NONSENSITIVE
                                            )
                                            // Removing the file after a 2xx reply keeps the next
                                            // pass from sending it again, while a file that failed
                                            // stays and matches again later.
                                            children[i].delete()
                                        } else {
                                            LOG.logWarn(
                                                "upload file:${children[i].name} and size:${children[i].length()} was failed by link: $uploadBeaconsUrlResponse",
                                                LogSource(
                                                    LogUtils.getClassName(),
                                                    LogUtils.getLineNumber()
                                                ),
                                                LogType.CONNECTIVITY,
                                                LogUtils.getThreadName(),
                                                LogSensitivity.NONSENSITIVE
                                            )
                                        }
                                    } catch (ex: IOException) {
                                        LOG.logError(
                                            "exception in during of uploading beacons file by link:$uploadBeaconsUrlResponse",
                                            LogSource(
                                                LogUtils.getClassName(),
                                                LogUtils.getLineNumber()
                                            ),
                                            LogType.NETWORK,
                                            LogUtils.getThreadName(),
                                            LogSensitivity.NONSENSITIVE,
                                            ex
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file into memory as text and sends it as the PUT body; an IOException from
     * reading or from the call reaches the caller's catch.
     */
    fun uploadFile(file: File, client: OkHttpClient, url: String): Boolean {
        val reader: FileReader = FileReader(file)
        val fileBody: String = reader.readText()
        reader.close()
        val body: RequestBody =
            fileBody.toRequestBody("application/json".toMediaType())
        val request: Request = Request.Builder()
            .url(url)
            .put(body)
            .addHeader("content-type", "multipart/form-data;")
            .addHeader("cache-control", "no-cache")
            .build()
        val response: Response = client.newCall(request).execute()
        // use closes the response after reading its status, and isSuccessful is true only for
        // codes 200 to 299.
        return response.use { it.isSuccessful }
    }

    // Strips the Content-Type header from each request before it goes out on the network.
    class FixContentTypeInterceptor : Interceptor {
        /**
         * As a network interceptor it runs after OkHttp has filled in headers from the body's
         * media type, so the request goes out with no Content-Type, including the one set by
         * addHeader.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
                .newBuilder()
                .removeHeader("Content-Type")
                .build()
            return chain.proceed(request)
        }
    }

}
