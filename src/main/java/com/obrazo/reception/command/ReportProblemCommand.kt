/*
 * Builds a problem report from intent extras, app preferences and device state, and uploads it as
 * a two-part multipart request. The constructor reads the comment, optional push and error message
 * from the intent and captures the user settings. doWork runs under a lock shared by every
 * instance: it waits, zips the preferences with personal values replaced or encrypted, writes a
 * text file holding a title line and the metainfo block, then sends both parts. createTitle,
 * createMetaInfo and permissionsInformation only build strings. The companion's prepareParameters
 * overloads write the extra keys that the constructor reads back.
 */
package com.obrazo.reception.command

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.PowerManager
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.MimeTypeMap
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.util.LogUtils
import com.obrazo.reception.util.PermissionUtils
import com.obrazo.reception.util.TypedByteArrayWithFilename
import com.obrazo.reception.util.Utils
import commandexecutorservice.Command
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit.mime.MultipartTypedOutput
import retrofit.mime.TypedFile

/**
 * A command built from an Intent whose extras come from one of the prepareParameters overloads;
 * all of its work happens in doWork.
 */
class ReportProblemCommand(context: Context, intent: Intent) : Command(context, intent), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens only inside doWork.
     */
    private val settingsRepository: SettingsRepository by inject()
    private val comment: String?
    private val push: Push?
    private val errorMessage: String?

    private val userSettings: UserSettings

    init {
        // Each extra reads as null when the sender's overload did not set it, so every field must
        // be handled as optional downstream.
        comment = intent.getStringExtra(ReportProblemCommand.EXTRA_VALUE_COMMENT)
        // A null push selects the shorter title in createTitle and drops the push lines from the
        // metainfo.
        push = intent.getParcelableExtra(ReportProblemCommand.EXTRA_VALUE_PUSH)
        errorMessage = intent.getStringExtra(ReportProblemCommand.EXTRA_VALUE_ERROR_MESSAGE)

        // Captured here for the preference dump, while the upload reads username from ObrazoCore
        // again at send time.
        userSettings = ObrazoCore.getInstance().userSettings
    }

    override fun doWork() {
        // LOCK lives in the companion, so reports from different instances run one at a time,
        // including the three-second wait below.
        synchronized(ReportProblemCommand.LOCK) {
            val respondent = settingsRepository.respondent
            // With no respondent, the nullable toString yields the text "null", which then appears
            // in the title and in both file names, for example report_null_<timestamp>.txt.
            val userId = respondent?.remoteId.toString()
            val deviceName = ObrazoCore.getInstance().deviceName

            val title = createTitle(userId)
            val metainfo = createMetaInfo(deviceName)

            val filelist = ArrayList<Pair<String, String>>()

            try {
                // DELAY_BEFORE_STORING_LOGS is 3000, so each report waits three seconds before
                // reading preferences; an interrupt returns at once without reaching postResult.
                Thread.sleep(ReportProblemCommand.DELAY_BEFORE_STORING_LOGS.toLong())
            } catch (e: InterruptedException) {
                e.printStackTrace()
                return@synchronized
            }

            try {
                // Insertion order is kept, user preferences first; a key present in both stores
                // ends up with the credentials value, because += overwrites it while keeping its
                // first position.
                val allPreferens = LinkedHashMap<String, Any?>()
                allPreferens += userSettings.userPreferences.all
                allPreferens += userSettings.credentialsPreferences.all

                val fileInfo = LinkedHashMap<String, String>()
                for (entry in allPreferens.entries) {
                    val key = entry.key
                    var value = entry.value
                    // Personal values are replaced or encrypted before they leave the device
                    when (key) {
                        "key_ad_user_name" ->
                            value = settingsRepository.respondent?.respondentId.toString()

                        "key_user_name" ->
                            value = settingsRepository.respondent?.respondentId.toString()

                        "TWILIO_AUTOANSWER_FROM" ->
                            with(Pattern.compile("(\\+[0-9]+)").matcher(value.toString())) {
                                // Only the first "+digits" run is swapped for its encrypted form
                                // and the rest of the text is kept, so "from +123 ok" becomes
                                // "from <encrypted +123> ok"; a null value becomes the text
                                // "null", has no match and stays null.
                                if(find()) {
                                    value = replaceFirst(Utils.encrypt(group(1)))
                                }
                            }

                        "key_phonenumber" ->
                            value = Utils.encrypt(value.toString())

                        else ->
                            if (userSettings.credentialsPreferences.contains(key)) {
                                // Any other key also held in the credentials store is encrypted
                                // through its toString form, whatever its stored type.
                                value = Utils.encrypt(value.toString())
                            }
                    }
                    // Each preference becomes one "key:value" line ending in CRLF, stored under
                    // its key so the zip builder receives one entry per preference.
                    val data = String.format("%s:%s\r\n", entry.key, value)
                    fileInfo[key] = data
                }

                // The zip exists only as bytes in memory; nothing is written to disk for it.
                val fileData = LOG.createZipFile(fileInfo)

                // The pattern has no spaces or colons, so it can be used inside a file name; the
                // .txt and .zip names share this one timestamp and userId.
                val timeStamp =
                    SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(Date())
                // Written to the app's private files directory; the same name within the same
                // second would collide, which recreateFile resolves by replacing the old file.
                val destFile =
                    File(context.filesDir, String.format("report_%s_%s.txt", userId, timeStamp))
                // Ensures the FileWriter starts from an empty file rather than one left by an
                // earlier run.
                recreateFile(destFile)

                // If writing fails, the half-written file is deleted and the IOException is
                // rethrown to the outer catch, which logs it and posts -1; the writer is closed in
                // every case.
                val out = FileWriter(destFile)
                try {
                    // trimIndent drops the blank first and last lines, so this writes the title
                    // followed by one line break; metainfo then adds its own leading blank lines.
                    out.write("""
                  $title
                  
                  """.trimIndent())
                    out.write(metainfo)
                    out.flush()
                } catch (e: IOException) {
                    destFile.delete()
                    throw e
                } finally {
                    out.close()
                }

                try {
                    // The zip part is named report_<userId>_<timestamp>.zip with the same values
                    // as the text file's name.
                    val associatedfile = TypedByteArrayWithFilename(
                        "application/zip",
                        fileData,
                        String.format("report_%s_%s.zip", userId, timeStamp)
                    )

                    // For a .txt path the extension lookup normally succeeds; text/plain covers
                    // the case where getMimeType returns null.
                    val file = TypedFile(
                        getMimeType(context, destFile.absolutePath) ?: "text/plain",
                        destFile
                    )
                    val multipartsFile = MultipartTypedOutput()

                    // The text file goes under the part name "metainfo" and the zip under
                    // "appfiles".
                    multipartsFile.addPart("metainfo", file)
                    multipartsFile.addPart("appfiles", associatedfile)

                    // Any Throwable from building or sending the parts is caught right here, so
                    // the outer catch only sees IOExceptions from reading preferences, zipping and
                    // writing the text file.
                    CentralApiClient
                        .getErrorReportApiClient(context)
                        .upload(
                            multipartsFile,
                            "eu.obrazo.receptionandroid",
                            "3.6.0-prod6",
                            ObrazoCore.getInstance().userSettings.username
                        )

                    // Reached only after upload returns without throwing; 0 marks success and -1
                    // marks each failure path.
                    postResult(0, null)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    postResult(-1, null)
                } finally {
                    // The text file is removed whether the upload succeeded or failed, so no
                    // report stays in filesDir after this block.
                    destFile.delete()
                }
            } catch (e: IOException) {
                e.printStackTrace()

                // Read before logging so the log source records where this handler sits.
                val lineNumber = LogUtils.lineNumber
                LOG.logError(
                    "IOException in during of report problem command",
                    LogSource(LogUtils.className, lineNumber),
                    LogType.GENERAL,
                    LogUtils.threadName,
                    LogSensitivity.NONSENSITIVE, e
                )
                postResult(-1, null)
            }
        }
    }

    /**
     * Both formats share the same leading fields and differ only in the trailing push clause, e.g.
     * with userId 42 and push id abc the title ends with "api <sdk> by demand with push id:abc".
     * The default locale formats the %d numbers.
     */
    private fun createTitle(userId: String): String {
        return if (push != null) {
            String.format(
                Locale.getDefault(),
                "AndroidMobileResponse %s (%d): Error report from administrator ID %s with %s and android api %d by demand with push id:%s",
                "3.6.0-prod6",
                21267,
                userId,
                Build.MODEL,
                Build.VERSION.SDK_INT,
                push.pushId
            )
        } else {
            String.format(
                Locale.getDefault(),
                "AndroidMobileResponse %s (%d): Error report from administrator ID %s with %s and android api %d",
                "3.6.0-prod6",
                21267,
                userId,
                Build.MODEL,
                Build.VERSION.SDK_INT
            )
        }
    }

    /**
     * Sections are appended in a fixed order: comment, optional error message, permissions,
     * device, optional push, audio, battery, screen, Play Services, memory. Each label is appended
     * before its value, so a value that throws leaves its label dangling.
     */
    private fun createMetaInfo(deviceName: String): String {
        val metaInfo = StringBuilder()
        metaInfo.append("\n\n\n")
        metaInfo.append("-------------\nComment:\n")
        metaInfo.append(comment)
        metaInfo.append("\n-------------\n")

        // TextUtils.isEmpty treats both null and an empty string as empty, so the ErrorMessage
        // section appears only when a non-empty message was passed.
        if (!TextUtils.isEmpty(errorMessage)) {
            metaInfo.append("-------------\nErrorMessage:\n")
            metaInfo.append(errorMessage)
            metaInfo.append("\n-------------\n")
        }

        metaInfo.append("Permission Information:\n")
        // Computed afresh here through the property getter, so the permission states reflect the
        // moment of the report.
        metaInfo.append(permissionsInformation)

        metaInfo.append("-------------\nDevice Information:\n")
        metaInfo.append("Application name - ")
        metaInfo.append(context.getString(R.string.app_name))
        metaInfo.append("\n")
        metaInfo.append("Device name - ")
        metaInfo.append(deviceName)
        metaInfo.append("\n")
        metaInfo.append("Android version - ")
        metaInfo.append(Build.VERSION.SDK_INT)
        metaInfo.append("\n")
        metaInfo.append("Android locale - ")
        metaInfo.append(Locale.getDefault().toString())
        metaInfo.append("\n")
        metaInfo.append("Timestamp - ")
        metaInfo.append(
            SimpleDateFormat.getDateTimeInstance().format(
                Date()
            )
        )
        metaInfo.append("\n")
        // Same null check as in createTitle, so the title and body agree on whether a push is
        // mentioned.
        if (push != null) {
            metaInfo.append("Push id - ")
            metaInfo.append(push.pushId)
            metaInfo.append("\n")
            metaInfo.append("Push timestamp - ")
            metaInfo.append(push.timestamp)
            metaInfo.append("\n")
            metaInfo.append("Push argument - ")
            metaInfo.append(push.argument)
            metaInfo.append("\n")
        }

        // Each stream line reads as current then maximum, e.g. "Stream volume ring - 5(Max 7)".
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        metaInfo.append("Stream volume alarm - ")
            .append(am.getStreamVolume(AudioManager.STREAM_ALARM))
            .append("(Max ")
            .append(am.getStreamMaxVolume(AudioManager.STREAM_ALARM)).append(")")
            .append("\n")
            .append("Stream volume notification - ")
            .append(am.getStreamVolume(AudioManager.STREAM_NOTIFICATION))
            .append("(Max ")
            .append(am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)).append(")")
            .append("\n")
            .append("Stream volume ring - ")
            .append(am.getStreamVolume(AudioManager.STREAM_RING))
            .append("(Max ")
            .append(am.getStreamMaxVolume(AudioManager.STREAM_RING)).append(")")
            .append("\n")
            .append("Stream volume music - ")
            .append(am.getStreamVolume(AudioManager.STREAM_MUSIC))
            .append("(Max ")
            .append(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).append(")")
            .append("\n")
            .append("Stream volume system - ")
            .append(am.getStreamVolume(AudioManager.STREAM_SYSTEM))
            .append("(Max ")
            .append(am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)).append(")")
            .append("\n")
            .append("Battery Level - ")
            .append(ObrazoCore.getInstance().batteryController.batteryLevel.toString())
            .append("\n")
            .append("Battery Status - ")
            .append(
                ObrazoCore.getInstance()
                    .batteryController.batteryStatusDescription.toString()
            )
            .append("\n")
            .append("Screen width x height - ")

        // The label "Screen width x height - " was appended at the end of the chain above; these
        // lines compute the value that completes it.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        // getSize fills the Point in place with the display size in pixels.
        display.getSize(size)
        val width = size.x
        val height = size.y

        metaInfo.append(width)
            .append(" x ")
            .append(height)
            .append("\n")
            .append("Screen density - ")
            .append(context.resources.displayMetrics.density)
            .append("\n")


        // The builder is appended in chain order, so if the package is not installed the header
        // and the first label are already written and the rest of this section is skipped.
        try {
            metaInfo
                .append("-------------")
                .append("\n")
                .append("Play Store Information:\n")
                .append("Google Play Services Version Code - ")
                .append(
                    context.packageManager.getPackageInfo(
                        "com.google.android.gms", 0
                    ).versionCode
                )
                .append("\n")
                .append("Google Play Services Version Name - ")
                .append(
                    context.packageManager.getPackageInfo(
                        "com.google.android.gms", 0
                    ).versionName
                )
                .append("\n")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Allocated VM memory is total minus free, e.g. a 64 MB heap with 16 MB free shows 48 MB,
        // formatted by Utils.formatSize.
        metaInfo.append("-------------")
            .append("\n")
            .append("Phone Hardware Information:")
            .append("\n")
            .append("Device misc - ")
            .append(Build.FINGERPRINT)
            .append("\n")
            .append("VM Heap Size - ")
            .append(Utils.formatSize(Runtime.getRuntime().totalMemory()))
            .append("\n")
            .append("Allocated VM Memory  - ")
            .append(
                Utils.formatSize(
                    Runtime.getRuntime().totalMemory() -
                            Runtime.getRuntime().freeMemory()
                )
            )
            .append("\n")
            .append("VM Heap Size Limit  - ")
            .append(Utils.formatSize(Runtime.getRuntime().maxMemory()))
            .append("\n")
            .append("Get Native Allocated Memory  - ")
            .append(Utils.formatSize(Debug.getNativeHeapAllocatedSize()))
            .append("\n")

        // getMemoryInfo writes into this object; its fields are read only after that call.
        val memoryInfo =  ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)

        metaInfo
            .append("memoryInfo.availMem   - ")
            .append(Utils.formatSize(memoryInfo.availMem))
            .append("\n")
            .append("memoryInfo.lowMemory    - ")
            .append(memoryInfo.lowMemory)
            .append("\n")
            .append("memoryInfo.threshold   - ")
            .append(Utils.formatSize(memoryInfo.threshold))
            .append("\n")
            .append("available internal memory   - ")
            .append(Utils.getAvailableInternalMemorySize())
            .append("\n")
            .append("total internal memory   - ")
            .append(Utils.getTotalInternalMemorySize())
            .append("\n")
            .append("available external memory    - ")
            .append(Utils.getAvailableExternalMemorySize())
            .append("\n")
            .append("total external memory    - ")
            .append(Utils.getTotalExternalMemorySize())
            .append("\n")

        return metaInfo.toString()
    }

    /**
     * Tries the extension table first and the content resolver second; for ".../report_42_x.txt"
     * the extension is "txt". Any Throwable is logged and leaves the result null, so callers must
     * supply a default.
     */
    private fun getMimeType(context: Context, filePath: String): String? {
        var mimeType: String? = null

        try {
            val extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            // The resolver is asked only when the extension is missing or unknown to MimeTypeMap.
            if(mimeType == null) {
                val uri = Uri.fromFile(File(filePath))
                mimeType = context.contentResolver.getType(uri)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            LOG.logError("getMimeType",
                LogSource(LogUtils.className, LogUtils.lineNumber),
                LogType.GENERAL,
                LogUtils.threadName,
                LogSensitivity.NONSENSITIVE,
                throwable)
        }
        return mimeType;
    }

    /**
     * Deletes an existing file first so that createNewFile, which does nothing when the file
     * exists, always leaves a fresh empty file.
     */
    @Throws(IOException::class)
    private fun recreateFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
    }

    /**
     * A getter rather than a stored value, so every access re-queries every permission; each line
     * reads "<name>: true" or "<name>: false".
     */
    private val permissionsInformation: String
        get() {
            val permissionInformation = StringBuilder()
            permissionInformation.append("Post Notifications Permission: ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.POST_NOTIFICATIONS"
                    )
                )
                .append("\nNFC Permission: ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.NFC"
                    )
                )
                .append("\nRecord Audio Permission: ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.RECORD_AUDIO"
                    )
                )
                .append("\nCamera Permission: ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.CAMERA"
                    )
                )
                .append("\nModify Audio Permission: ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.MODIFY_AUDIO_SETTINGS"
                    )
                )
                .append("\nDo not Disturb permission: ")
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This line reports do-not-disturb policy access from NotificationManager rather than
            // a manifest permission check.
            permissionInformation.append(notificationManager.isNotificationPolicyAccessGranted)
                .append("\nDraw Overlay Permission: ")
                .append(PermissionUtils.hasDrawOverlayPermission(context))
                .append("\n")

            // The Bluetooth lines split at API level R: newer levels report the scan and connect
            // permissions, older levels the legacy Bluetooth and admin ones, so exactly one pair
            // is written.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                permissionInformation
                    .append("Bluetooth Scan Permission: ")
                    .append(
                        PermissionUtils.hasPermission(
                            context,
                            "android.permission.BLUETOOTH_SCAN"
                        )
                    )
                    .append("\nBluetooth Connect Permission: ")
                    .append(
                        PermissionUtils.hasPermission(
                            context,
                            "android.permission.BLUETOOTH_CONNECT"
                        )
                    )
                    .append("\n")
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                permissionInformation
                    .append("Bluetooth Permission: ")
                    .append(
                        PermissionUtils.hasPermission(
                            context,
                            "android.permission.BLUETOOTH"
                        )
                    )
                    .append("\nBluetooth Admin Permission: ")
                    .append(
                        PermissionUtils.hasPermission(
                            context,
                            "android.permission.BLUETOOTH_ADMIN"
                        )
                    )
                    .append("\n")
            }

            val packageName = context.packageName
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Checked for this app's own package name, reporting whether it is exempt from battery
            // optimization.
            val isIgnoreBatteryOptimization = pm.isIgnoringBatteryOptimizations(packageName)
            permissionInformation.append("Ignore Battery optimization permission: ")
                .append(isIgnoreBatteryOptimization)
                .append("\nCall Phone Permission: ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.CALL_PHONE"
                    )
                )
                .append("\nLocation Permissions: \n    Access Fine Location Granted - ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                )
                .append("\n    Access Coarse Location Granted - ")
                .append(
                    PermissionUtils.hasPermission(
                        context,
                        "android.permission.ACCESS_COARSE_LOCATION"
                    )
                )
                .append("\n")

            // The background location line is added only from API level 29 upward; on lower levels
            // it is omitted rather than reported as false.
            if (Build.VERSION.SDK_INT > 28) {
                permissionInformation
                    .append("    Access Background Location Granted - ")
                    .append(
                        PermissionUtils.hasPermission(
                            context,
                            "android.permission.ACCESS_BACKGROUND_LOCATION"
                        )
                    )
                    .append("\n")
            }

            return permissionInformation.toString()
        }

    companion object {
        /**
         * One monitor for the whole process, taken by doWork, so concurrent commands queue behind
         * each other.
         */
        private val LOCK = Object()

        /**
         * Extra keys are the class's package plus a suffix, e.g.
         * com.obrazo.reception.command.COMMENT. Senders must use prepareParameters so the keys
         * match what init reads.
         */
        private val EXTRA_VALUE_COMMENT =
            ReportProblemCommand::class.java.getPackage().name + ".COMMENT"
        private val EXTRA_VALUE_PUSH =
            ReportProblemCommand::class.java.getPackage().name + ".PUSH"
        private val EXTRA_VALUE_ERROR_MESSAGE =
            ReportProblemCommand::class.java.getPackage().name + ".ERROR_MESSAGE"
        /**
         * Milliseconds, converted to Long for Thread.sleep in doWork.
         */
        private val DELAY_BEFORE_STORING_LOGS = 3000

        @JvmStatic
        fun prepareParameters(comment: String?): Bundle {
            // Starts from the base Command bundle, and each overload adds only its own keys; the
            // keys it leaves out arrive as null in init.
            val bundle = Command.prepareParameters()
            bundle.putString(EXTRA_VALUE_COMMENT, comment)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(comment: String?, push: Push?): Bundle {
            val bundle = Command.prepareParameters()

            // A report built with this overload gets the push-id title and the push section but no
            // error message.
            bundle.putParcelable(EXTRA_VALUE_PUSH, push)
            bundle.putString(EXTRA_VALUE_COMMENT, comment)

            return bundle
        }

        @JvmStatic
        fun prepareParameters(comment: String?, errorMessage: String?): Bundle {
            val bundle = Command.prepareParameters()

            // A report built with this overload gets the ErrorMessage section, shown only when the
            // message is non-empty, and no push data.
            bundle.putString(EXTRA_VALUE_COMMENT, comment)
            bundle.putString(EXTRA_VALUE_ERROR_MESSAGE, errorMessage)

            return bundle
        }
    }
}
