package com.obrazo.reception.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.ui.activity.LockScreenActivity;

import java.lang.ref.WeakReference;

/**
 * Inactivity lock for shared room devices: once start() has run, the lock screen opens when the
 * screen has not been touched for the given time. touch() restarts the wait, stop() ends it.
 */
public class LockHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activityRef;
    private long lockTimeMillis;
    private boolean started;

    private final Runnable lockRunnable = () -> {
        Activity activity = activityRef != null ? activityRef.get() : null;
        started = false;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SkyresponseLogger.INSTANCE.logInfo("inactivity lock after " + lockTimeMillis + " ms",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        LockScreenActivity.start(activity);
    };

    public void start(Activity activity, long lockTimeMillis) {
        this.activityRef = new WeakReference<>(activity);
        this.lockTimeMillis = lockTimeMillis;
        started = true;
        handler.removeCallbacks(lockRunnable);
        handler.postDelayed(lockRunnable, lockTimeMillis);
    }

    /**
     * Restarts the wait; does nothing unless the lock is started.
     */
    public void touch() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(lockRunnable);
        handler.postDelayed(lockRunnable, lockTimeMillis);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(lockRunnable);
    }
}
