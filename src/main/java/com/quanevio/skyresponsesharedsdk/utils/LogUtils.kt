/*
 * Maps the SDK's LogLevel values onto Kermit Severity values, one branch per level, with CRITICAL
 * sent to Assert.
 */
package com.quanevio.skyresponsesharedsdk.utils

import co.touchlab.kermit.Severity
import com.quanevio.skyresponsesharedsdk.logger.LogLevel

class LogUtils {
    companion object {
        fun convertLogLevelToSeverity(logLevel: LogLevel): Severity {
            // With no else branch, this when compiles only while every LogLevel is handled.
            return when (logLevel) {
                LogLevel.DEBUG -> Severity.Debug
                LogLevel.INFO -> Severity.Info
                LogLevel.WARN -> Severity.Warn
                LogLevel.ERROR -> Severity.Error
                LogLevel.CRITICAL -> Severity.Assert
            }

        }
    }
}
