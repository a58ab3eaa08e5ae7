/*
 * Builds log records stamped with the current date and time and sends each one two ways: a
 * formatted line goes to Kermit at a matching severity, and the record goes to one shared
 * LogReporterRepository. Every public log method fills a LogRecord from its arguments, fixing
 * whatever level, type or sensitivity its name implies, and passes it to the private
 * log(LogRecord). That private method is the only place that formats, dispatches and stores.
 * Storage failures are caught and reported through Kermit, while the clear and zip methods call
 * the repository directly.
 */
package com.quanevio.skyresponsesharedsdk.logger

import co.touchlab.kermit.Logger
import com.quanevio.skyresponsesharedsdk.data.repository.LogReporterRepository
import com.quanevio.skyresponsesharedsdk.utils.DateUtils
import com.quanevio.skyresponsesharedsdk.utils.mask
import java.io.IOException

object SkyresponseLogger {
    /**
     * This instance is created once, when the object is first used, and every log, clear and zip
     * call acts on it. The records added here are therefore the same ones clearAllLogs removes and
     * createZipFile packs.
     */
    private val repository = LogReporterRepository()

    /**
     * The caller picks the level and may attach any payload. A Throwable payload is also passed to
     * Kermit as the exception, while any other value appears only through string interpolation in
     * the line.
     */
    fun log(
        message: String,
        level: LogLevel,
        source: LogSource,
        type: LogType,
        executor: String,
        sensitivity: LogSensitivity = LogSensitivity.NONSENSITIVE,
        payload: Any? = null
    ) {
        // Date and time come from two separate DateUtils calls, and every builder below repeats
        // this pair before creating its record.
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = level.value,
            source = source,
            type = type.value,
            message = message,
            sensitivity = sensitivity.value,
            payload = payload
        )
        log(log)
    }

    /**
     * This is the same as the overload above but takes no payload argument, so the LogRecord is
     * built without one.
     */
    fun log(
        message: String,
        level: LogLevel,
        source: LogSource,
        type: LogType,
        executor: String,
        sensitivity: LogSensitivity = LogSensitivity.NONSENSITIVE,
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = level.value,
            source = source,
            type = type.value,
            message = message,
            sensitivity = sensitivity.value,
        )
        log(log)
    }

    /**
     * The level is fixed to DEBUG here; logInfo and logWarn follow the same pattern with INFO and
     * WARN, and none of the three carries a payload.
     */
    fun logDebug(
        message: String,
        source: LogSource,
        type: LogType,
        executor: String,
        sensitivity: LogSensitivity = LogSensitivity.NONSENSITIVE,
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = LogLevel.DEBUG.value,
            source = source,
            type = type.value,
            message = message,
            sensitivity = sensitivity.value,
        )
        log(log)
    }

    fun logInfo(
        message: String,
        source: LogSource,
        type: LogType,
        executor: String,
        sensitivity: LogSensitivity = LogSensitivity.NONSENSITIVE,
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = LogLevel.INFO.value,
            source = source,
            type = type.value,
            message = message,
            sensitivity = sensitivity.value,
        )
        log(log)
    }

    fun logWarn(
        message: String,
        source: LogSource,
        type: LogType,
        executor: String,
        sensitivity: LogSensitivity = LogSensitivity.NONSENSITIVE,
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = LogLevel.WARN.value,
            source = source,
            type = type.value,
            message = message,
            sensitivity = sensitivity.value,
        )
        log(log)
    }

    /**
     * throwable (the payload) has no default and follows a defaulted parameter, so callers must pass it, by name
     * if sensitivity is left out.
     */
    fun logError(
        message: String,
        source: LogSource,
        type: LogType,
        executor: String,
        sensitivity: LogSensitivity = LogSensitivity.NONSENSITIVE,
        throwable: Any?
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = LogLevel.ERROR.value,
            source = source,
            type = type.value,
            message = message,
            sensitivity = sensitivity.value,
            payload = throwable
        )
        log(log)
    }

    /**
     * This matches logError but at CRITICAL level, which the private log maps to Kermit's
     * assert-severity call Logger.a.
     */
    fun logCritical(
        message: String,
        source: LogSource,
        type: LogType,
        executor: String,
        sensitivity: LogSensitivity = LogSensitivity.NONSENSITIVE,
        throwable: Any?
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = LogLevel.CRITICAL.value,
            source = source,
            type = type.value,
            message = message,
            sensitivity = sensitivity.value,
            payload = throwable
        )
        log(log)
    }

    /**
     * The Kermit line joins date, time, level, executor, the source in parentheses, type, message
     * and payload with " | ". The message goes through mask() only when sensitivity equals
     * LogSensitivity.SENSITIVE.value, and the payload is always printed unmasked. Kermit output
     * happens before the repository write, so the line is printed even when storing fails.
     */
    private fun log(log: LogRecord) {
        // mirror logging using Kermit, adding the details from LogRecord
        val msg =
            "${log.date} | ${log.time} | ${log.level} | ${log.executor} | (${log.source}) | ${log.type} | ${if (log.sensitivity == LogSensitivity.SENSITIVE.value) log.message.mask() else log.message} | ${log.payload}"
        // handle different log levels and payload types
        when (log.level) {
            // Level is held as a string, so matching is done on LogLevel.value. A level string
            // that matches none of the five branches prints nothing here but is still stored
            // below. In each branch, the payload is passed as the exception only when it is a
            // Throwable.
            LogLevel.DEBUG.value ->
                if (log.payload is Throwable) {
                    Logger.d(msg, log.payload as Throwable)
                } else {
                    Logger.d(msg)
                }

            LogLevel.INFO.value ->
                if (log.payload is Throwable) {
                    Logger.i(msg, log.payload as Throwable)
                } else {
                    Logger.i(msg)
                }

            LogLevel.WARN.value ->
                if (log.payload is Throwable) {
                    Logger.w(msg, log.payload as Throwable)
                } else {
                    Logger.w(msg)
                }

            LogLevel.ERROR.value ->
                if (log.payload is Throwable) {
                    Logger.e(msg, log.payload as Throwable)
                } else {
                    Logger.e(msg)
                }

            LogLevel.CRITICAL.value ->
                if (log.payload is Throwable) {
                    Logger.a(msg, log.payload as Throwable)
                } else {
                    Logger.a(msg)
                }
        }
        // Any Throwable from addLog is caught here, so a failing repository never makes a log call
        // throw.
        try {
            repository.addLog(log)
        } catch (th: Throwable) {
            val msg = th.message
            // The exception's own message is used when it has text; a fixed string is used when
            // that message is null or empty.
            if (msg.isNullOrEmpty()) {
                Logger.e("Error thrown when clearing logs", th)
            } else {
                Logger.e(msg, th)
            }
        }
    }

    /**
     * This shortcut fixes DEBUG level, GENERAL type and NONSENSITIVE sensitivity, leaving only
     * message, source and executor to the caller. logInfoGeneralNonsensetive below does the same
     * at INFO.
     */
    fun logDebugGeneralNonsensetive(
        message: String,
        source: LogSource,
        executor: String
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = LogLevel.DEBUG.value,
            source = source,
            type = LogType.GENERAL.value,
            message = message,
            sensitivity = LogSensitivity.NONSENSITIVE.value,
        )
        log(log)
    }

    fun logInfoGeneralNonsensetive(
        message: String,
        source: LogSource,
        executor: String
    ) {
        val date: String = DateUtils.getCurrentDate()
        val time: String = DateUtils.getCurrentTime()
        val log = LogRecord(
            date = date,
            time = time,
            executor = executor,
            level = LogLevel.INFO.value,
            source = source,
            type = LogType.GENERAL.value,
            message = message,
            sensitivity = LogSensitivity.NONSENSITIVE.value,
        )
        log(log)
    }

    /**
     * Unlike the log path, these repository calls are not wrapped in try/catch, so any exception
     * they raise reaches the caller.
     */
    fun clearAllLogs() {
        repository.clearAllLogs()
    }

    fun clearSmellyLogs() {
        repository.clearSmellyLogs()
    }

    @Throws(IOException::class)
    fun createZipFile(userPreference: Map<String, Any>): ByteArray {
        return repository.createLogsZipFile(userPreference)
    }
}
