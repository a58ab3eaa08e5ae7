/*
 * Builds a Koin module for logging. Building the module sets Realm's global log level right away.
 * The module also registers a Kermit Logger factory that writes to the platform log and to
 * Crashlytics.
 */
package com.quanevio.skyresponsesharedsdk.di

import co.touchlab.kermit.Logger
import co.touchlab.kermit.StaticConfig
import co.touchlab.kermit.platformLogWriter
import co.touchlab.kermit.crashlytics.CrashlyticsLogWriter
import com.quanevio.skyresponsesharedsdk.logger.LogLevel
import com.quanevio.skyresponsesharedsdk.utils.LogUtils
import io.realm.kotlin.log.RealmLog
import io.realm.kotlin.log.LogLevel as RealmLogLevel
import org.koin.dsl.module

/**
 * logLevel filters what every writer receives. crashlyticsLogLevel is passed as minCrashSeverity,
 * the threshold at which CrashlyticsLogWriter reports a crash.
 */
fun loggerModule(logLevel: LogLevel, crashlyticsLogLevel: LogLevel) =
    module {
        // Realm has its own log level configuration
        RealmLog.setLevel(when (logLevel) {
            // This when is an expression, so it must cover every LogLevel, and a new level will
            // not compile without a branch here.
            LogLevel.DEBUG ->  RealmLogLevel.DEBUG
            LogLevel.INFO ->  RealmLogLevel.INFO
            LogLevel.WARN -> RealmLogLevel.WARN
            LogLevel.ERROR -> RealmLogLevel.ERROR
            // Realm has no CRITICAL, so CRITICAL maps to Realm's WTF level.
            LogLevel.CRITICAL -> RealmLogLevel.WTF
        })

        // Kermit logger writing to the platform log and to Crashlytics
        factory<Logger> {
            // Because this is a factory, each injection creates a new Logger and a new writer
            // list. Both are built from the levels captured when the module was made.
            Logger(
                StaticConfig(
                    minSeverity = LogUtils.convertLogLevelToSeverity(logLevel),
                    logWriterList = listOf(
                        platformLogWriter(),
                        CrashlyticsLogWriter(
                            minSeverity = LogUtils.convertLogLevelToSeverity(logLevel),
                            minCrashSeverity = LogUtils.convertLogLevelToSeverity(crashlyticsLogLevel)
                        )
                    )
                )
            )
        }
    }
