package co.touchlab.kermit.crashlytics

import co.touchlab.crashkios.crashlytics.CrashlyticsCalls
import co.touchlab.crashkios.crashlytics.CrashlyticsCallsActual
import co.touchlab.crashkios.crashlytics.enableCrashlytics
import co.touchlab.kermit.ExperimentalKermitApi
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity

/**
 * Logs to Firebase's Crashlytics and also logs an exception when `throwable != null && severity >= minCrashSeverity`
 *
 * @param minSeverity The minimum logging severity
 * @param minCrashSeverity The severity at or above which logging [Throwable] instances will be logged as an exception
 * @param printTag Print tag as prefix of the message
 */
@ExperimentalKermitApi
class CrashlyticsLogWriter(
    private val minSeverity: Severity = Severity.Info,
    private val minCrashSeverity: Severity = Severity.Warn,
    private val printTag: Boolean = true
) : LogWriter() {

    /**
     * Always the Firebase-backed implementation; this writer never uses EmptyCalls.
     */
    private val crashlyticsCalls: CrashlyticsCalls = CrashlyticsCallsActual()

    init {
        // Throws IllegalArgumentException at construction, e.g. Warn with minCrashSeverity Info.
        require(minSeverity <= minCrashSeverity) { "minSeverity ($minSeverity) cannot be greater than minCrashSeverity ($minCrashSeverity)" }

        enableCrashlytics()
    }

    override fun isLoggable(tag: String, severity: Severity): Boolean {
        return severity >= minSeverity
    }

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        // Every loggable message becomes a breadcrumb, e.g. "Net : timeout" when printTag is true.
        crashlyticsCalls.logMessage(if (printTag) "$tag : $message" else message)
        // Exceptions are recorded as handled, never fatal, and only when a throwable is present.
        if (throwable != null && severity >= minCrashSeverity) {
            crashlyticsCalls.sendHandledException(throwable)
        }
    }
}
