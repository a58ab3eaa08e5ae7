/*
 * Sets up the process once at start: Firebase and Crashlytics collection come first, then shared
 * storage gets the application context, Koin starts with two server addresses read from string
 * resources, and ObrazoCore is initialized and its shared settings are read. The push token is
 * requested asynchronously and written into those settings only when the task completes, while the
 * Crashlytics user id is set at once from the stored respondent. A wrapping uncaught-exception
 * handler goes in last; it logs the crash, hands it to the handler that was installed before, and
 * exits the process. The memory and configuration callbacks only log.
 */
package com.obrazo.reception.core;

import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.github.anrwatchdog.ANRError;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository;
import com.quanevio.skyresponsesharedsdk.di.KoinKt;
import com.quanevio.skyresponsesharedsdk.logger.LogLevel;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.quanevio.skyresponsesharedsdk.storage.StoragePaths;
import com.obrazo.reception.R;
import com.obrazo.reception.core.di.KoinAppModuleKt;
import com.obrazo.reception.util.LogUtils;

/**
 * Process-wide setup. The order matters: Firebase, then the storage context and the logger, then
 * Koin, then ObrazoCore, then the push token, and last the crash handler.
 */
public class ObrazoReceptionApplication extends MultiDexApplication {

    /**
     * Null until onCreate assigns it; every method here that logs, including the nested crash
     * handler, reads this field and so depends on onCreate having run.
     */
    private SkyresponseLogger LOG;
    /**
     * Volatile so that a thread other than the one running onCreate sees the write without further
     * locking.
     */
    public volatile boolean isApplicationReady = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // A null app is only logged below, and the rest of setup still runs.
        FirebaseApp app = FirebaseApp.initializeApp(this);

        StoragePaths.INSTANCE.setContext(this);
        LOG = SkyresponseLogger.INSTANCE;
        if (app == null)
            LOG.logError("something wrong with initialization firebase app", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        LOG.logDebug("ObrazoReceptionApplication onCreate:" + this + ", version:3.6.0-prod6 - 21267", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        LOG.clearSmellyLogs();

        // Both addresses come from string resources, so the resource set a build uses decides
        // which servers Koin is given.
        String admserver = this.getString(R.string.admin_server_uri);
        String server = this.getString(R.string.server_uri);
        // Koin is started before ObrazoCore below, so core setup can already resolve Koin-provided
        // objects.
        KoinKt.initKoin(LogLevel.DEBUG, LogLevel.WARN, server, admserver, KoinAppModuleKt.appModule(this));

        // This turns true before ObrazoCore.init(this) runs, so true does not mean core setup has
        // finished.
        isApplicationReady = true;

        // Shared settings are prepared before core init, and the repository is fetched only after
        // both calls have returned.
        ObrazoCore.getInstance().initSharedSettings();
        ObrazoCore.getInstance().init(this);

        SettingsRepository sr = ObrazoCore.getInstance().getSharedSettings();

        // The listener captures sr and may run after onCreate has returned, so the token can reach
        // the settings later than anything below.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // A failed task is logged here but not returned from, so getResult then
                    // throws, the catch logs a second error, and no token is stored.
                    if (!task.isSuccessful()) {
                        LOG.logError("onFailure GCM Registration Token: ", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, task.getException());
                    }
                    try {
                        String result = task.getResult();
                        LOG.logInfo("onSuccess GCM Registration Token received", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        sr.setPushDeviceToken(result);
                    } catch (Exception e) {
                        LOG.logError("Error getting GCM device token: " + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                    }
                });

        // Reads the respondent as stored right now, without waiting for the token listener: a
        // respondent with id 42 gives "42", and no respondent gives "anonymous".
        FirebaseCrashlytics.getInstance().setUserId(sr.getRespondent() == null ? "anonymous" : String.valueOf(sr.getRespondent().getRespondentId()));

        // The current handler is captured before being replaced, so crashes still reach it.
        // Because this is the last step, an exception thrown earlier in onCreate bypasses the
        // wrapper.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(defaultUncaughtExceptionHandler));
    }

    /**
     * A null error is ignored. Otherwise, fillInStackTrace replaces the recorded trace with the
     * current thread's stack before it is printed to standard error, and the error is also logged
     * with its message.
     */
    private void logAnr(ANRError anr) {
        if (anr != null) {
            anr.fillInStackTrace().printStackTrace();
            LOG.logError("ANR detected: " + anr.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, anr);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.logDebug("ObrazoReceptionApplication onConfigurationChanged:" + this, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LOG.logDebug("ObrazoReceptionApplication onLowMemory:" + this, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LOG.logDebug("ObrazoReceptionApplication onTrimMemory:" + this + ",level:" + level, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    /**
     * Inner rather than static, so it reads the enclosing LOG field when a crash is handled.
     */
    class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

        /**
         * May be null when no handler was installed before; delegation is then skipped.
         */
        private Thread.UncaughtExceptionHandler defaultExceptionHandler;

        DefaultExceptionHandler(Thread.UncaughtExceptionHandler defaultExceptionHandler) {
            this.defaultExceptionHandler = defaultExceptionHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Any Exception from delegation returns quietly from the handler without
            // reaching System.exit.
            try {
                try {
                    // Only Exceptions from logging are swallowed, so delegation still happens; an
                    // Error thrown here leaves the method before the previous handler is called.
                    LOG.logCritical("global exception (crash)", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, throwable);
                } catch (Exception ignored) {
                }
                if (defaultExceptionHandler != null)
                    defaultExceptionHandler.uncaughtException(thread, throwable);
                // Exits with status 0 whatever the crash. If exit did return, the RuntimeException
                // below would be caught by the outer catch, so the method would still just return.
                System.exit(0);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            } catch (Exception e) {
                return;
            }
        }

    }
}
